/*
 * Holds a label and a GoogleLtLn point that the constructor builds from lt and ln; the label stays
 * null until setLabel is called.
 */
package com.fenrevio.basementortools.tools.googlelocations.model;

public class GooglePointMap {

    private String label;
    private GoogleLtLn LTLN;

    public GooglePointMap(double lt, double ln) {
        LTLN = new GoogleLtLn(lt, ln);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public GoogleLtLn getLtLn() {
        return LTLN;
    }

    public void setLtLn(GoogleLtLn LTLN) {
        this.LTLN = LTLN;
    }
}
