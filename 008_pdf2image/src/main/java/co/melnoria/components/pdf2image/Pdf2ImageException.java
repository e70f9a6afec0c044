/*
 * Unchecked exception for conversion failures, such as a page number beyond the document's last
 * page.
 */
package co.melnoria.components.pdf2image;

public class Pdf2ImageException extends RuntimeException{

	public Pdf2ImageException(String message){
		super(message);
	}

	public Pdf2ImageException(Throwable ex){
		super(ex);
	}

	public Pdf2ImageException(String message, Throwable cause){
		super(message, cause);
	}
}
