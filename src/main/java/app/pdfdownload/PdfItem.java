package app.pdfdownload;

/** One unit of a grade: its PDF and whether it is stored. */
public class PdfItem {
    public String unit;
    public String title;
    public String pdfLink;
    /** Name of the grade folder the PDF is stored in. */
    public String directory;
    public boolean downloaded;
}
