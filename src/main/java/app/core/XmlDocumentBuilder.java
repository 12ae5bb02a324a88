/*
 * Turns a TagNode tree into a JDOM Document. build creates the root element, sets its attributes
 * and calls addContents. addContents recurses, creating an element, setting its attributes and
 * adding its contents for each child TagNode. The config drives every choice: XML mode decides
 * whether namespaces are resolved and attached, raw elements get their text as CDATA, and
 * escapeValues controls escaping of attribute and text values. All helpers create nodes through
 * the factory field, which build replaces on each call.
 */
package app.core;

import org.htmlcleaner.TagNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom2.Content;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * Builds a JDOM document from an TagNode tree. Namespaces are attached only in XML mode;
 * otherwise prefixed names get their colon replaced and no namespace.
 */
public class XmlDocumentBuilder
{
	/**
	 * Supplies XML mode, raw-element checks and escaping rules.
	 */
	protected XmlConfig config;

	protected boolean escapeValues = true;

	public XmlDocumentBuilder(XmlConfig config, boolean escapeValues)
	{
		this.config = config;
		this.escapeValues = escapeValues;
	}

	public XmlDocumentBuilder(XmlConfig config)
	{
		this(config, true);
	}

	/**
	 * Set at the start of build and used by all helpers during that call, so one instance should
	 * not run two builds at once.
	 */
	private JDomFactory factory;

	public Document build(TagNode node)
	{
		factory = new JDomFactory();

		// A nameless root yields null instead of a document.
		if (node.getName() == null)
		{
			return null;
		}

		Element rootElement = createElement(node);
		Document document = factory.document(rootElement);

		setAttributes(node, rootElement);
		addContents(rootElement, node.getChildren());

		return document;
	}

	private Element createElement(TagNode node)
	{
		String name = node.getName();
		Object namespaceUri = null;
		// In this class, closable simply means XML mode is on.
		boolean closable = this.config.isXmlMode();

		String prefix = XmlUtil.getPrefix(name);
		Map namespaces = node.getNamespaceDeclarations();
		if (prefix != null)
		{
			name = XmlUtil.replaceColon(name);
			if (closable)
			{
				if (namespaces != null)
				{
					// Namespace lookup order: the node's own declarations, then the node's
					// namespace lookup, and finally the prefix itself used as the URI.
					namespaceUri = (String) ((Map) namespaces).get(prefix);
				}
				if (namespaceUri == null)
				{
					namespaceUri = node.getNamespaceUri(prefix);
				}
				if (namespaceUri == null)
				{
					// For example, "foo:bar" with no declaration of foo gets a namespace whose
					// prefix and URI are both "foo".
					namespaceUri = prefix;
				}
			}
		}
		else if (closable)
		{
			if (namespaces != null)
			{
				namespaceUri = (String) ((Map) namespaces).get("");
			}
			if (namespaceUri == null)
			{
				namespaceUri = node.getNamespaceUri(prefix);
			}
		}

		Object result;
		// Outside XML mode, or when no URI was found, the element gets no namespace.
		if ((closable) && (namespaceUri != null))
		{
			if (prefix == null)
			{
				result = Namespace.getNamespace((String) namespaceUri);
			}
			else
			{
				result = Namespace.getNamespace(prefix, (String) namespaceUri);
			}

			Element namespacedElement = factory.element(name, (Namespace) result);
			result = namespacedElement;
		}
		else
		{
			result = factory.element(name);
		}

		if (closable)
		{
			addNamespaces(node, (Element) result);
		}

		return (Element) result;
	}

	private void addNamespaces(TagNode node, Element element)
	{
		Map<String, String> namespaces = node.getNamespaceDeclarations();
		if (namespaces != null)
		{
			Iterator iterator = namespaces.entrySet().iterator();
			while (iterator.hasNext())
			{
				Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
				String key = entry.getKey();
				String value = (String) entry.getValue();
				Namespace namespace;
				// A null or empty key is treated as the default namespace and declared without a
				// prefix.
				if ((key != null) && (!"".equals(key)))
				{
					namespace = Namespace.getNamespace(key, value);
				}
				else
				{
					namespace = Namespace.getNamespace(value);
				}
				element.addNamespaceDeclaration(namespace);
			}
		}
	}

	private void setAttributes(TagNode node, Element element)
	{
		Map<String, String> attrs = node.getAttributes();
		Iterator<Map.Entry<String, String>> iter = attrs.entrySet().iterator();
		while (iter.hasNext())
		{
			Map.Entry<String, String> entity = iter.next();
			String attrName = entity.getKey();
			String attrVal = entity.getValue();
			if (escapeValues)
			{
				// Escaping happens before the name is handled, so even skipped attributes are
				// escaped.
				attrVal = XmlUtil.escape(attrVal, this.config, true);
			}
			org.jdom2.Namespace ns = null;
			String prefix = XmlUtil.getPrefix(attrName);
			if (prefix != null)
			{
				attrName = XmlUtil.replaceColon(attrName);
				if (this.config.isXmlMode())
				{
					String nsUri = node.getNamespaceUri(prefix);
					if (nsUri == null)
					{
						nsUri = prefix;
					}
					// Prefixes starting with "xml" get no Namespace object, so the attribute is
					// set with only its colon-replaced name.
					if (!prefix.startsWith("xml"))
					{
						ns = Namespace.getNamespace(prefix, nsUri);
					}
				}
			}
			// A plain xmlns attribute is dropped; in XML mode the namespaces come from the node's
			// declarations.
			if (attrName.equals("xmlns"))
			{
				continue;
			}
			if (ns == null)
			{
				element.setAttribute(attrName, attrVal);
			}
			else
			{
				element.setAttribute(attrName, attrVal, ns);
			}
		}
	}

	private void addContents(Element element, List<? extends Printable> children)
	{
		if (children == null)
		{
			return;
		}

		for (Printable printableObject : children)
		{
			if ((printableObject instanceof CommentNode))
			{
				CommentNode commentNode = (CommentNode) printableObject;
				element.addContent(factory.comment(commentNode.getContent().toString()));
			}
			else if ((printableObject instanceof XmlText))
			{
				Object elementName = element.getName();

				Object text = printableObject.toString();
				// Whether text is raw depends on the parent element's name, not on the text node.
				boolean raw = this.config.isRawElement((String) elementName);
				if ((this.escapeValues) && (!raw))
				{
					text = XmlUtil.escape((String) text, this.config, true);
				}
				// Inside a raw element, a CDataNode uses its own content, replacing the toString
				// text.
				if ((raw) && ((printableObject instanceof CDataNode)))
				{
					text = ((CDataNode) printableObject).getContent();
				}

				Object content;
				if (raw)
				{
					content = factory.cdata((String) text);
				}
				else
				{
					content = factory.text((String) text);
				}
				element.addContent((Content)content);
			}
			else if ((printableObject instanceof TagNode))
			{
				TagNode childNode = (TagNode) printableObject;
				Element childElement = createElement((TagNode) childNode);
				setAttributes((TagNode) childNode, childElement);
				addContents(childElement, ((TagNode) childNode).getChildren());
				element.addContent((Content)childElement);

			}
			else if ((printableObject instanceof List))
			{
				// Nested lists are flattened into the same parent element.
				addContents(element, (List) printableObject);
			}
		}
	}
}
