/*
 * Holds three package-visible ints, chrNo, begPos and endPos, set by the constructor without any
 * checks.
 */
package com.telvizo.cgh.ui.components.dialogs;

class Row {

    int chrNo;
    int begPos;
    int endPos;

    public Row(int chrNo, int begPos, int endPos) {
        super();
        this.chrNo = chrNo;
        this.begPos = begPos;
        this.endPos = endPos;
    }

}
