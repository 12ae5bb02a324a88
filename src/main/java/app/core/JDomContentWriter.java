package app.core;

import java.io.Writer;
import java.util.List;

import org.jdom2.CDATA;
import org.jdom2.Comment;
import org.jdom2.Content;
import org.jdom2.DocType;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.EntityRef;
import org.jdom2.JDOMException;
import org.jdom2.ProcessingInstruction;
import org.jdom2.Text;
import org.jdom2.output.Format;

/**
 * Writes JDOM contents (Elements, Comments, etc) to an output sink.
 */
public interface JDomContentWriter {
	
	/**
	 * This will write a list of nodes.
	 *
	 * @param out <code>Writer</code> for character printing.
	 * @param fmt <code>Format</code> for pretty-print styling.
	 * @param list <code>List</code> of <code>Content</code> to print.
	 * @throws JDOMException - if there's any problem writing.
	 */
	void writeNodes(Writer out, Format fmt, List<? extends Content> list)
	throws JDOMException;
	
	/**
	 * This will print a <code>Comment</code>.
	 *
	 * @param out <code>Writer</code> for character printing.
	 * @param fmt <code>Format</code> for pretty-print styling.
	 * @param comment <code>Comment</code> to output.
	 * @throws JDOMException - if there's any problem writing.
	 */
	void writeComment(Writer out, Format fmt, Comment comment)
	throws JDOMException;
	
	/**
	 * This will print an <code>Element</code>.
	 *
	 * @param out <code>Writer</code> for character printing.
	 * @param fmt <code>Format</code> for pretty-print styling.
	 * @param element <code>Element</code> to output.
	 * @throws JDOMException - if there's any problem writing.
	 */
	void writeElement(Writer out, Format fmt, Element element)
	throws JDOMException;
	
	/**
	 * This will write a list of contents.
	 *
	 * @param out <code>Writer</code> for character printing.
	 * @param fmt <code>Format</code> for pretty-print styling.
	 * @param list <code>List</code> of <code>Content</code> to print.
	 * @throws JDOMException - if there's any problem writing.
	 */
	void writeContents(Writer out, Format fmt, List<? extends Content> list)
	throws JDOMException;
	
	/**
	 * This will print the <code>{@link DocType}</code>.
	 *
	 * @param out <code>Writer</code> for character printing.
	 * @param fmt <code>Format</code> for pretty-print styling.
	 * @param docType <code>DocType</code> to output.
	 * @throws JDOMException - if there's any problem writing.
	 */
	void writeDocType(Writer out, Format fmt, DocType docType)
	throws JDOMException;
	
	/**
	 * This will handle printing out an <code>{@link Document}</code>.
	 *
	 * @param out <code>Writer</code> for character printing.
	 * @param fmt <code>Format</code> for pretty-print styling.
	 * @param doc <code>Document</code> to output.
	 * @throws JDOMException - if there's any problem writing.
	 */
	void writeDocument(Writer out, Format fmt, Document doc)
	throws JDOMException;
	
	/**
	 * This will print the <code>{@link Element}</code>.
	 *
	 * @param out <code>Writer</code> for character printing.
	 * @param fmt <code>Format</code> for pretty-print styling.
	 * @param element <code>Element</code> to output.
	 * @throws JDOMException - if there's any problem writing.
	 */
	void writeElement2(Writer out, Format fmt, Element element)
	throws JDOMException;
	
	/**
	 * This will print out an <code>{@link EntityRef}</code>.
	 *
	 * @param out <code>Writer</code> for character printing.
	 * @param fmt <code>Format</code> for pretty-print styling.
	 * @param entity <code>EntityRef</code> to output.
	 * @throws JDOMException - if there's any problem writing.
	 */
	void writeEntityRef(Writer out, Format fmt, EntityRef entity)
	throws JDOMException;
	
	/**
	 * This will print out CDATA.
	 *
	 * @param out <code>Writer</code> for character printing.
	 * @param fmt <code>Format</code> for pretty-print styling.
	 * @param cdata <code>CDATA</code> to output.
	 * @throws JDOMException - if there's any problem writing.
	 */
	void writeCdata(Writer out, Format fmt, CDATA cdata)
	throws JDOMException;
	
	/**
	 * Print out a <code>{@link ProcessingInstruction}</code>.
	 *
	 * @param out <code>Writer</code> for character printing.
	 * @param fmt <code>Format</code> for pretty-print styling.
	 * @param pi <code>ProcessingInstruction</code> to write.
	 * @throws JDOMException - if there's any problem writing.
	 */
	void writeProcessingInstruction(Writer out, Format fmt,
			ProcessingInstruction pi)
	throws JDOMException;
	
	/**
	 * This will print out <code>{@link Text}</code>.
	 *
	 * @param out <code>Writer</code> for character printing.
	 * @param fmt <code>Format</code> for pretty-print styling.
	 * @param text <code>Text</code> to print.
	 * @throws JDOMException - if there's any problem writing.
	 */
	void writeText(Writer out, Format fmt, Text text) throws JDOMException;
}
