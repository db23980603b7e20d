/*
 * Lazy singleton that fixes the data path as a "data/" folder inside the app's internal files
 * directory. When an instance is built, it copies every bundled asset under "member" into
 * data/member, except names that already exist there, so existing files are never overwritten.
 * Because copying runs only in the constructor, a file deleted later is not restored while the
 * same instance lives; the tests depend on this to force the bundled fallbacks.
 */
package jp.gartador.onestyle.config;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * ダウンロードデータの保存先の設定.
 * コンテンツのダウンロードはこのプログラムに含まれないため、アプリ同梱の画像（assets/member）を
 * 初回利用時に無いものだけデータパスへコピーする。
 */
public class ServerConfig {

    private static ServerConfig instance;

    private Context context;
    private String dataPath;

    private ServerConfig(Context context) {
        this.context = context;
        // The trailing slash lets callers append relative names directly.
        dataPath = new File(context.getFilesDir(), "data").getAbsolutePath() + "/";
        copyAssets("member");
    }

    public static synchronized ServerConfig getInstance(Context context) {
        // The instance is compared by identity with the caller's application context; a different
        // one builds a new instance and runs the copy again.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ServerConfig(context.getApplicationContext());
        }
        return instance;
    }

    public String getDataPath() {
        return dataPath;
    }

    //同梱データをデータパスへコピーする
    private void copyAssets(String dir) {
        AssetManager assets = context.getAssets();
        File outDir = new File(dataPath, dir);
        outDir.mkdirs();
        // An IOException ends the loop at that file, and the remaining assets are not copied.
        try {
            for (String name : assets.list(dir)) {
                File outFile = new File(outDir, name);
                // Skipping existing names keeps downloaded or earlier copies in place.
                if (outFile.exists()) continue;
                InputStream in = assets.open(dir + "/" + name);
                OutputStream out = new FileOutputStream(outFile);
                byte[] buffer = new byte[8192];
                int length;
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
                out.close();
                in.close();
            }
        } catch (IOException e) {
        }
    }
}
