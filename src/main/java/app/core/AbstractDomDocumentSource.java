/*
 * Builds W3C DOM documents from a JDOM DocType, leaving the no-argument createDocument to
 * subclasses. The DocType variant borrows a fresh document's DOMImplementation and builds a
 * matching DocumentType. It returns a document that holds only that doctype.
 */
package app.core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.jdom2.DocType;
import org.jdom2.JDOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;

public abstract class AbstractDomDocumentSource implements DomDocumentSource {

	@Override
	public Document createDocument(DocType doctype) throws JDOMException {
		if (doctype == null)
			return createDocument();

		DOMImplementation impl = createDocument().getImplementation();
		DocumentType doc = impl.createDocumentType(doctype.getElementName(), doctype.getPublicID(), doctype.getSystemID());
		setInternalSubset(doc, doctype.getInternalSubset());
		// DOM requires a root name, so a root is created under a placeholder namespace and removed
		// below, leaving the caller to add its own root.
		Document document = impl.createDocument("http://temporary", doctype.getElementName(), doc);
		Element de = document.getDocumentElement();
		if (de != null )
			document.removeChild(de);
		return document;
	}

	/**
	 * Helper method to set the doctype internal subset on the DOM if supported
	 */
	protected void setInternalSubset(DocumentType doc, String subset) {
		if (doc == null || subset == null)
			return;
		try {
			// DocumentType has no standard setter, so it is looked up by reflection; on any
			// failure the doctype is kept without its subset.
			Method method = doc.getClass().getMethod("setInternalSubset", String.class);
			method.invoke(doc, subset);
		}
		catch (InvocationTargetException ite) {
			// ignore, consume.
		}
		catch (IllegalAccessException iae) {
			// ignore, consume.
		}
		catch (SecurityException e) {
			// ignore, consume.
		}
		catch (NoSuchMethodException e) {
			// ignore, consume.
		}
	}

}
