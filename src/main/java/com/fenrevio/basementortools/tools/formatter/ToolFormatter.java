package com.fenrevio.basementortools.tools.formatter;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ToolFormatter {

    /**
     * Rounds half up to the given decimal places: 12.345 to 2 places gives 12.35.
     */
    public static double arrredondarNumero(double numero, int casas) {
        // Goes through Double.toString so 12.345 rounds as written, not as the binary value
        // 12.34499...
        return new BigDecimal(Double.toString(numero)).setScale(casas, RoundingMode.HALF_UP).doubleValue();
    }

}
