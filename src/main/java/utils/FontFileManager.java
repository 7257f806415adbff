package utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FontFileManager {

    /**
     * Copies an asset font to rootDir/localFont/fileName. A file already there with content is kept.
     * Returns false if the file can't be created or the copy throws an IOException.
     */
    public static boolean copyFont(String fileName, Context context, String tfPath, String rootDir) {
        String filePath = rootDir + File.separator + "localFont";
        File localFont = new File(filePath);
        if (!localFont.exists()) {
            localFont.mkdirs();
        }
        File file = new File(localFont, fileName);

        if (!file.exists()) {
            try {
                boolean newFile = file.createNewFile();
                if (!newFile) {
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            // 已存在且有内容则不再复制
            if (file.length() > 10) {
                return true;
            }
        }

        try {
            InputStream ins = context.getAssets().open(tfPath);
            FileOutputStream outputStream = new FileOutputStream(file);
            // Streams the asset in 1024-byte chunks, writing only the nbyte actually read each
            // time.
            byte[] b = new byte[1024];
            int nbyte;
            while ((nbyte = ins.read(b)) != -1) {
                outputStream.write(b, 0, nbyte);
            }
            outputStream.flush();
            ins.close();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /** Hands a font file to the system (a chooser of apps that open it), with read access. */
    public static void applyFont(Context context, File file) {
        Uri uri = FileProvider.getUriForFile(context, "com.bralerix.fashionfont.fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/x-font-ttf");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "使用字体"));
    }
}
