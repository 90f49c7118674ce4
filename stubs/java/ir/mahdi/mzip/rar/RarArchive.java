// Stand-in for Mzip's RarArchive (ir.mahdi.mzip.rar): extracts a RAR archive into a folder through junrar.
// Failures are thrown (IOException, or junrar's RarException) for the caller to catch.
package ir.mahdi.mzip.rar;

import com.github.junrar.Archive;
import com.github.junrar.Junrar;
import com.github.junrar.exception.RarException;

import java.io.File;
import java.io.IOException;

public class RarArchive {
    public static void extractArchive(String archive, String destination) throws IOException, RarException {
        File file = new File(archive);
        try (Archive rar = new Archive(file)) {
            // junrar reads a short non-RAR file as an empty archive; that is an error here.
            if (rar.getMainHeader() == null) throw new IOException("not a RAR archive: " + archive);
        }
        File dest = new File(destination);
        if (!dest.isDirectory() && !dest.mkdirs()) throw new IOException("cannot create " + destination);
        Junrar.extract(file, dest);
    }
}
