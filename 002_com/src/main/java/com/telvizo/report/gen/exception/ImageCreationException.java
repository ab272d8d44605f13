/*
 * Checked exception that keeps its cause in its own source field, set by constructor or setter,
 * rather than the standard chained cause. Its toString prints that source, its message, the first
 * frame of this exception's own trace and then every frame of the source.
 */
package com.telvizo.report.gen.exception;

public class ImageCreationException extends Exception{
    
    private static final long serialVersionUID = 1L;
    
    private Throwable source;

    public Throwable getSource() {
        return source;
    }

    public void setSource(Throwable source) {
        this.source = source;
    }
    
    public ImageCreationException() {
        super();
    }

    public ImageCreationException(Throwable source) {
        super();
        this.source=source;
    }

    @Override
    public String toString() {
        // Output always begins with a line separator, so with a null source toString returns just
        // that separator.
        final String newLine = System.getProperty("line.separator");
        StringBuilder builder = new StringBuilder(newLine);
        if(source != null) {
            builder.append(source);
            builder.append(" : ");
            builder.append(source.getMessage());
            builder.append(getStackTrace()[0]);
            StackTraceElement[] stackTraceElements =source.getStackTrace();
            for(int i=0;i<stackTraceElements.length;i++) {
                builder.append("\t");
                builder.append(stackTraceElements[i]);
                builder.append(newLine);
            }
        }
        return builder.toString();
    }
}
