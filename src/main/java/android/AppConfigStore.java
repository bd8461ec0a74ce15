/*
 * Stores the app configuration as JSON in json/app_config.json under the app's external cache
 * directory. loadConfig reads and parses the file on the calling thread. When nothing usable is
 * found it returns a new, empty AppConfig instead of null. saveConfig serialises the config right
 * away, then passes the text to one static single-thread executor that writes the file.
 */
package android;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnotra.misrepresent.index.entity.AppConfig;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppConfigStore {

    public static volatile AppConfigStore instance;
    /**
     * Static and single-threaded, so saves from any caller run one after another and the last one
     * submitted decides the file content.
     */
    public static final ExecutorService writer = Executors.newSingleThreadExecutor();

    public static AppConfigStore getInstance() {
        if (instance == null) {
            synchronized (AppConfigStore.class) {
                if (instance == null) {
                    instance = new AppConfigStore();
                }
            }
        }

        return instance;
    }

    /**
     * Reads the whole file line by line and joins the lines without breaks, which does not change
     * the meaning of JSON. The text is then parsed with Gson. A null context returns an empty
     * AppConfig.
     */
    public AppConfig loadConfig(Context context) {
        if (context == null)
            return new AppConfig();

        String path = context.getExternalCacheDir().getAbsolutePath() + "/json/app_config.json";
        FileInputStream fis;
        InputStreamReader isr;
        BufferedReader br;
        StringBuffer buffer = new StringBuffer();
        try {
            fis = new FileInputStream(path);
            isr = new InputStreamReader(fis,"UTF-8");
            br = new BufferedReader(isr);
            String line = null;
            while ((line = br.readLine()) != null) {
                buffer.append(line);
            }
            fis.close();
            isr.close();
            br.close();
            String jsonText = buffer.toString();
            // An empty file skips parsing and falls through to the empty default.
            if (!TextUtils.isEmpty(jsonText)) {
                return new Gson().fromJson(jsonText, new TypeToken<AppConfig>(){}.getType());
            }
        } catch (IOException e) {
            // A missing file arrives here as FileNotFoundException, and the method returns an
            // empty AppConfig.
            e.printStackTrace();
        } catch (Throwable t) {
            // Gson parse errors and any other failure also end in an empty AppConfig instead of
            // propagating.
            t.printStackTrace();
        }

        return new AppConfig();
    }

    /**
     * Creates the json directory on the calling thread, then writes on the one writer thread, in
     * call order. The call can return before the file is written, so an immediate loadConfig may
     * still see the old content.
     */
    public void saveConfig(Context context, AppConfig config) {
        if (context == null || config == null)
            return;

        String path = context.getExternalCacheDir().getAbsolutePath() + "/json/app_config.json";
        String dirPath = context.getExternalCacheDir().getAbsolutePath() + "/json/";
        File fileDir;

        try {
            fileDir = new File(dirPath);
            // The directory has to exist before the writer runs, because createNewFile does not
            // create parent directories.
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // The config is turned into a string now, so later changes to the object do not affect
        // what gets written.
        writer.execute(new ConfigWriterThread(path, new Gson().toJson(config)));
    }

    /**
     * Here it is handed to the executor only as a Runnable, so run executes on the writer thread.
     */
    public class ConfigWriterThread extends Thread {
        public String path;
        public String content;

        public ConfigWriterThread(String path, String content) {
            this.path = path;
            this.content = content;
        }

        @Override
        public void run() {
            super.run();

            if (TextUtils.isEmpty(content))
                return;

            BufferedWriter bw = null;
            File file;
            try {
                file = new File(path);
                if (!file.exists()) {
                    file.createNewFile();
                }
                // append=false truncates the file so the new JSON replaces all old content.
                // OutputStreamWriter uses the platform default charset, which is UTF-8 on Android
                // and matches the UTF-8 reader.
                bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, false)));
                bw.write(content);
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                // Closing flushes the buffered text; without it the file could be left short or
                // empty.
                try {
                    if (bw != null)
                        bw.close();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }

    }

}
