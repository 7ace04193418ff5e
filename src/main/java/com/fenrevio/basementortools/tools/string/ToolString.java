package com.fenrevio.basementortools.tools.string;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class ToolString {

    public static String[] splitString(String texto, char separador) {
        return splitString(texto, new char[]{separador});
    }

    /**
     * Splits on any of the separators; a null or empty text gives no pieces, each piece is trimmed
     * and empty pieces are dropped, so "a@x.com; ;b@y.com" on ';' gives two addresses.
     */
    public static String[] splitString(String texto, char[] separadores) {
        List<String> partes = new ArrayList<>();
        if (texto == null || texto.isEmpty()) {
            return new String[0];
        }
        String listaSeparadores = new String(separadores);
        int inicio = 0;
        // Runs one past the end so the last piece is cut too: "a;b" yields b when i reaches the
        // length.
        for (int i = 0; i <= texto.length(); i++) {
            if (i == texto.length() || listaSeparadores.indexOf(texto.charAt(i)) >= 0) {
                String parte = texto.substring(inicio, i).trim();
                if (!parte.isEmpty()) {
                    partes.add(parte);
                }
                // Skips the separator itself; two separators in a row give an empty piece, dropped
                // above.
                inicio = i + 1;
            }
        }
        return partes.toArray(new String[0]);
    }

    public static String formatMessage(String pattern, Object... valores) {
        // MessageFormat treats a single quote as an escape: "it's {0}" gives "its {0}", unfilled.
        return MessageFormat.format(pattern, valores);
    }

}
