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
        StringBuilder parte = new StringBuilder();
        for (char c : (texto + separadores[0]).toCharArray()) {
            if (new String(separadores).indexOf(c) >= 0) {
                if (!parte.toString().trim().isEmpty()) {
                    partes.add(parte.toString().trim());
                }
                parte.setLength(0);
            } else {
                parte.append(c);
            }
        }
        return partes.toArray(new String[0]);
    }

    public static String formatMessage(String pattern, Object... valores) {
        return MessageFormat.format(pattern, valores);
    }

}
