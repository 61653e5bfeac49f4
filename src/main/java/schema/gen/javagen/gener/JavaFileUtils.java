/*
 * Writes generated Java sources to disk as UTF-8. Each file goes under dir plus its package
 * directory, and directories are created first. Any I/O failure is rethrown as JavaGenException.
 */
package schema.gen.javagen.gener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import schema.gen.javagen.common.JavaGenException;
import schema.gen.javagen.types.JavaFile;
import schema.gen.javagen.types.JavaFiles;

public class JavaFileUtils {

    public static void saveFile(JavaFile javaFile, String dir) {
        // Creates the package directory tree under dir before the file is opened, so opening does
        // not fail on a missing parent.
        File fdir = new File(dir, javaFile.getPackageDir());
        fdir.mkdirs();
        File jfile = new File(fdir, javaFile.getFilename());
        OutputStreamWriter out;
        try {
            // A failure to open is wrapped and thrown before the try/finally block, so there is no
            // stream yet to close.
            out = new OutputStreamWriter(new FileOutputStream(jfile), Charset.forName("utf-8"));
        } catch (Exception e) {
            throw new JavaGenException(e);
        }
        try {
            out.write(javaFile.getContent());
        } catch (IOException e) {
            throw new JavaGenException(e);
        } finally {
            // Closing inside finally flushes the writer and releases the file whether or not the
            // write succeeded.
            try {
                out.close();
            } catch (Exception e) {
                throw new JavaGenException(e);
            }
        }
    }

    /**
     * Files are saved in list order. An exception from any file stops the loop, and files already
     * written stay on disk.
     */
    public static void saveFiles(JavaFiles javas, String dir) {
        for (int i = 0; i < javas.size(); i++) {
            saveFile(javas.get(i), dir);
        }
    }
}
