/*
 * Packs files into a single flat zip: entries carry only the file name, so a second file with the
 * same name makes putNextEntry throw ZipException. The try-with-resources closes the stream even
 * then.
 */
package com.fenrevio.basementortools.tools.zip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ToolZipUtils {

    /**
     * Writes the files into one zip, each entry under its file name.
     */
    public static void compress(File zip, File[] arquivos) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (File arquivo : arquivos) {
                out.putNextEntry(new ZipEntry(arquivo.getName()));
                Files.copy(arquivo.toPath(), out);
                out.closeEntry();
            }
        }
    }

}
