/*
 * Builds a tree of XmlElement objects from a pull parser by recursing into child elements. It also
 * registers itself with PacketDispatcher under the keys all and xm:chat.
 */
package app.core;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlMessageParser implements PacketHandler {
	public static XmlElement parseElement(XmlPullParser parser) throws IOException, XmlPullParserException {
		// The parser must sit on a START_TAG, otherwise null is returned and nothing is consumed.
		if (parser.getEventType() != XmlPullParser.START_TAG)
			return null;
		String ele = parser.getName();
		String ns = parser.getNamespace();
		String[] attrNames = null;
		String[] attrValues = null;
		String text = null;
		List<XmlElement> childs = null;
		// Without attributes both arrays stay null rather than empty, and only the values are
		// unescaped.
		if (parser.getAttributeCount() > 0) {
			attrNames = new String[parser.getAttributeCount()];
			attrValues = new String[parser.getAttributeCount()];
			for (int i = 0; i < parser.getAttributeCount(); i++) {
				attrNames[i] = parser.getAttributeName(i);
				attrValues[i] = XmlUtils.unescape(parser.getAttributeValue(i));
			}
		}
		int type;
		// The recursive call consumes a child up to its own END_TAG, so this loop stops only at
		// this element's end tag.
		while ((type = parser.next()) != XmlPullParser.END_TAG) {
			if (type == XmlPullParser.TEXT) {
				// Each text run replaces the previous one, so only the last trimmed text is kept.
				text = parser.getText().trim();
			} else if (type == XmlPullParser.START_TAG) {
				if (childs == null)
					childs = new ArrayList<>();
				XmlElement child = parseElement(parser);
				if (child != null)
					childs.add(child);
			}
		}
		return new XmlElement(ele, ns, attrNames, attrValues, text, childs);
	}

	public XmlElement parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		int type = parser.getEventType();
		// Skips events up to the first start tag, and reaching END_DOCUMENT first yields null.
		while (type != XmlPullParser.END_DOCUMENT && type != XmlPullParser.START_TAG) {
			type = parser.next();
		}
		if (type == XmlPullParser.START_TAG) {
			return parseElement(parser);
		} else {
			return null;
		}
	}

	public void register() {
		PacketDispatcher.getInstance().addHandler("all", "xm:chat", this);
	}

}
