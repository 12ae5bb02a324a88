/*
 * Comment node that keeps its text and renders it as <!--text--> both for toString and when a
 * serializer writes it.
 */
package app.core;

import java.io.IOException;
import java.io.Writer;

/**
 * XML comment node.
 * 
 */
public class CommentNode extends BaseNode implements XmlContentNode {
	private String content;

	public CommentNode(String content) {
		this.content = content;
	}

	public String toHtml() {
		StringBuilder result = new StringBuilder();
		result.append("<!--").append(content).append("-->");
		return result.toString();
	}

	public String getContent() {
		return content;
	}

	@Override
	public String toString() {
		return toHtml();
	}

	/**
	 * The printer argument is not used, so indent and depth settings don't affect the output.
	 */
	@Override
	public void write(XmlWriterBase printer, Writer writer) throws IOException {
		writer.write(toHtml());
	}
}
