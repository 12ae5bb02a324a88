/*
 * Supplies empty W3C DOM documents, either plain or carrying a given JDOM DocType.
 */
package app.core;

import org.jdom2.DocType;
import org.jdom2.JDOMException;
import org.w3c.dom.Document;

public interface DomDocumentSource {

	public Document createDocument() throws JDOMException;

	public Document createDocument(DocType doctype) throws JDOMException;
}
