/*
 * A MicroArray whose getDesign unwraps a DesignWrapper to its SNP design and returns other designs
 * unchanged. Its getCopy passes a new SNPMicroArray to makeCopyFor, so the copy keeps this type.
 */
package com.telvizo.cgh.dal.entity;

public class SNPMicroArray extends MicroArray implements ISNPMicroArray {

    private static final long serialVersionUID = 4134122197057484550L;

    @Override
    public Design getDesign() {
        if (super.getDesign() instanceof DesignWrapper)
            return ((DesignWrapper) super.getDesign()).getSnpDesign();

        return super.getDesign();
    }

    @Override
    public MicroArray getCopy() {
        SNPMicroArray copy = new SNPMicroArray();
        makeCopyFor(copy);

        return copy;
    }

}
