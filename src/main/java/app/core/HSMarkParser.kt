/*
 * Turns an HTML-like markup string into a list of model nodes. parse lets HtmlCleaner build a
 * tree, then readHSMark takes each direct child of body and dispatches on its tag name to a
 * reader. Text tags keep their inner markup, rebuilt as a string. Media tags read their
 * attributes, and numbers that fail to parse fall back to zero.
 */
package app.core

import com.quavivik.hsmark.model.HSAudio
import com.quavivik.hsmark.model.HSImage
import com.quavivik.hsmark.model.HSTagNode
import com.quavivik.hsmark.model.HSText
import com.quavivik.hsmark.model.HSUnsupportedNode
import com.quavivik.hsmark.model.HSVideo
import org.htmlcleaner.ContentNode
import org.htmlcleaner.HtmlCleaner
import org.htmlcleaner.TagNode

object HSMarkParser {

    val HSVIDEO = "hs-video"
    val HSAUDIO = "hs-audio"
    val HSMARK = "hs-mark"
    val HSTEXT = "hs-text"
    val HSIMAGE = "hs-image"
    var ns: String? = ""

    fun parse(inputString: String): MutableList<HSTagNode> {
        val cleaner = HtmlCleaner()
        val node = cleaner.clean(inputString)

        return readHSMark(node)
    }

    private fun readHSMark(htmlTag: TagNode): MutableList<HSTagNode> {
        val nodes = mutableListOf<HSTagNode>()
        htmlTag.childTags
            .flatMap {
                // Only children of body are kept; other top-level children such as head add
                // nothing.
                when (it.name) {
                    "body" -> it.childTags.asList()
                    else -> listOf()
                }
            }
            .mapTo(nodes) {
                when (it.name) {
                    HSTEXT -> readHSText(it)
                    HSAUDIO -> readHSAudio(it)
                    HSIMAGE -> readHSImage(it)
                    HSVIDEO -> readHSVideo(it)
                    else -> HSUnsupportedNode(it.name)
                }
            }
        return nodes
    }

    private fun readHSText(tagNode: TagNode): HSTagNode =
        HSText(readText(tagNode))


    // Rebuilds the inner markup of the node, including nested tags and their attributes
    private fun readText(tagNode: TagNode): String {
        val builder = StringBuilder()
        // allChildren keeps text and tags in document order, so nesting and interleaving survive
        // the rebuild.
        tagNode.allChildren.forEach {
            if (it is TagNode) {
                builder.append("<${it.name}${parseSttributes(it)}>")
                builder.append(readText(it))
                builder.append("</${it.name}>")
            } else if (it is ContentNode) {
                builder.append(it.content)
            }
        }
        return builder.toString()
    }

    private fun parseSttributes(tagNode: TagNode): String {
        // reduce puts each later attribute before the accumulated string, so a="1" then b="2"
        // becomes b="2" a="1"; the leading space separates the list from the tag name.
        return if(tagNode.attributes.size > 0) " " + tagNode.attributes.map { "${it.key}=\"${it.value}\"" }.reduce { acc, s ->  s + " " + acc}
        else ""
    }

    private fun readHSImage(tagNode: TagNode): HSTagNode {
        return HSImage(
            tagNode.getAttributeByName("name"),
            tagNode.getAttributeByName("src"),
            tagNode.getAttributeByName("width").int(),
            tagNode.getAttributeByName("height").int()
        )
    }

    // Duration is given in seconds and stored in milliseconds
    private fun readHSAudio(tagNode: TagNode): HSTagNode {
        // For example, a duration of "1.25" gives 1250, and an unparseable duration gives 0.
        return HSAudio(tagNode.getAttributeByName("name"), tagNode.getAttributeByName("src"), (tagNode.getAttributeByName("duration").float() * 1000.0f).toInt())
    }

    private fun readHSVideo(tagNode: TagNode): HSTagNode {
        return HSVideo(
            tagNode.getAttributeByName("thumb"),
            tagNode.getAttributeByName("src"),
            (tagNode.getAttributeByName("duration").float() * 1000.0f).toInt(),
            tagNode.getAttributeByName("width").int(),
            tagNode.getAttributeByName("height").int()
        )
    }

    /**
     * On a parse failure the stack trace is printed and 0 is returned, so a width of "abc" becomes
     * 0.
     */
    private fun String.int(): Int {
        return try {
            Integer.parseInt(this)
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }

    }

    private fun String.float(): Float {
        return try {
            java.lang.Float.parseFloat(this)
        } catch (e: Exception) {
            e.printStackTrace()
            0.0f
        }

    }
}
