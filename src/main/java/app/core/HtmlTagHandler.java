/*
 * Plugs into Html.fromHtml as its tag handler. At each opening bsimg tag it reads the src
 * attribute out of the parser by reflection, asks the image getter for a drawable, and appends one
 * placeholder character that carries an ImageSpan of it.
 */
package app.core;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ImageSpan;

import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;

import java.lang.reflect.Field;

/**
 * Draws the emotion tags of comments, &lt;bsimg src='url#width:height'&gt;, as inline images fetched through the
 * image getter (Html itself draws only &lt;img&gt;).
 */
public class HtmlTagHandler implements Html.TagHandler {
    private final Html.ImageGetter imageGetter;

    public HtmlTagHandler(Html.ImageGetter imageGetter) {
        this.imageGetter = imageGetter;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Only the opening tag inserts the image. Closing tags, other tags and a missing getter
        // leave the output as it is.
        if (!opening || !"bsimg".equalsIgnoreCase(tag) || imageGetter == null) {
            return;
        }
        String src = readAttribute(xmlReader, "src");
        Drawable drawable = src == null ? null : imageGetter.getDrawable(src);
        // With no src or no drawable, the tag adds nothing to the text.
        if (drawable == null) {
            return;
        }
        int start = output.length();
        // The object replacement character is the single character the ImageSpan draws over, so
        // the span runs from start to start + 1.
        output.append('\uFFFC');
        output.setSpan(new ImageSpan(drawable, src), start, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** Html hands a tag handler no attributes: they are read from the element the parser is building. */
    private static String readAttribute(XMLReader reader, String name) {
        // Any failure of the reflection, such as a reader without these fields, yields null, and
        // the tag is then skipped.
        try {
            Field elementField = reader.getClass().getDeclaredField("theNewElement");
            elementField.setAccessible(true);
            Object element = elementField.get(reader);
            Field attributesField = element.getClass().getDeclaredField("theAtts");
            attributesField.setAccessible(true);
            return ((Attributes) attributesField.get(element)).getValue(name);
        } catch (Exception e) {
            return null;
        }
    }
}
