/*
 * Hands out JDOM filters that select content by class, by element or attribute name, or by
 * namespace. Filters that take no arguments are built once in static fields, and the same instance
 * is returned on every call, so all callers share them. Filters that take a name or namespace are
 * built fresh on each call. The private constructor stops the class from being instantiated.
 */
package app.core;

import org.jdom2.Attribute;
import org.jdom2.CDATA;
import org.jdom2.Comment;
import org.jdom2.Content;
import org.jdom2.DocType;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.EntityRef;
import org.jdom2.Namespace;
import org.jdom2.ProcessingInstruction;
import org.jdom2.Text;
import org.jdom2.filter.AttributeFilter;
import org.jdom2.filter.ClassFilter;
import org.jdom2.filter.ElementFilter;
import org.jdom2.filter.Filter;
import org.jdom2.filter.PassThroughFilter;
import org.jdom2.filter.TextOnlyFilter;

public final class FilterFactory {

	/**
	 * Most shared filters are ClassFilters that accept instances of the given class; the
	 * attribute, text-only and pass-through filters use their own JDOM filter classes.
	 */
	private static final Filter<Content> CONTENT_FILTER = new ClassFilter<>(Content.class);
	private static final Filter<Attribute> ATTRIBUTE_FILTER = new AttributeFilter();
	private static final Filter<Comment> COMMENT_FILTER = new ClassFilter<>(Comment.class);
	private static final Filter<CDATA> CDATA_FILTER = new ClassFilter<>(CDATA.class);
	private static final Filter<DocType> DOCTYPE_FILTER = new ClassFilter<>(DocType.class);
	private static final Filter<EntityRef> ENTITY_REF_FILTER = new ClassFilter<>(EntityRef.class);
	private static final Filter<ProcessingInstruction> PROCESSING_INSTRUCTION_FILTER = new ClassFilter<>(ProcessingInstruction.class);
	private static final Filter<Text> TEXT_FILTER = new ClassFilter<>(Text.class);
	/**
	 * TEXT_FILTER accepts any Text, including CDATA, because JDOM's CDATA extends Text.
	 * TextOnlyFilter accepts plain Text only.
	 */
	private static final Filter<Text> TEXT_ONLY_FILTER = new TextOnlyFilter();
	private static final Filter<Element> ELEMENT_FILTER = new ClassFilter<>(Element.class);
	private static final Filter<Document> DOCUMENT_FILTER = new ClassFilter<>(Document.class);
	/**
	 * The Double, Boolean and String filters select plain Java values, such as the values an XPath
	 * evaluation can produce, rather than XML nodes.
	 */
	private static final Filter<Double> DOUBLE_FILTER = new ClassFilter<>(Double.class);
	private static final Filter<Boolean> BOOLEAN_FILTER = new ClassFilter<>(Boolean.class);
	private static final Filter<String> STRING_FILTER = new ClassFilter<>(String.class);
	private static final Filter<Object> PASS_THROUGH_FILTER = new PassThroughFilter();

	private FilterFactory(){}

	public static final Filter<Content> getContentFilter() {
		return CONTENT_FILTER;
	}

	public static final Filter<Attribute> getAttributeFilter() {
		return ATTRIBUTE_FILTER;
	}

	public static final Filter<Attribute> attributeNamed(String name) {
		return new AttributeFilter(name);
	}

	public static final Filter<Attribute> attributeNamedIn(String name, Namespace ns) {
		return new AttributeFilter(name, ns);
	}

	public static final Filter<Attribute> attributeInNamespace(Namespace ns) {
		return new AttributeFilter(ns);
	}

	public static final Filter<Comment> getCommentFilter() {
		return COMMENT_FILTER;
	}

	public static final Filter<CDATA> getCDataFilter() {
		return CDATA_FILTER;
	}

	public static final Filter<DocType> getDocTypeFilter() {
		return DOCTYPE_FILTER;
	}

	public static final Filter<EntityRef> getEntityRefFilter() {
		return ENTITY_REF_FILTER;
	}

	public static final Filter<Element> getElementFilter() {
		return ELEMENT_FILTER;
	}

	public static final Filter<Document> getDocumentFilter() {
		return DOCUMENT_FILTER;
	}

	/**
	 * A bare name matches only elements with no namespace, so a same-named element inside a
	 * namespace is rejected. Use elementNamedIn for those.
	 */
	public static final Filter<Element> elementNamed(String name) {
		return new ElementFilter(name, Namespace.NO_NAMESPACE);
	}

	public static final Filter<Element> elementNamedIn(String name, Namespace ns) {
		return new ElementFilter(name, ns);
	}

	public static final Filter<Element> elementInNamespace(Namespace ns) {
		// A null name lets ElementFilter accept any element name, so only the namespace is tested.
		return new ElementFilter(null, ns);
	}

	public static final Filter<ProcessingInstruction> getProcessingInstructionFilter() {
		return PROCESSING_INSTRUCTION_FILTER;
	}

	public static final Filter<Text> getTextFilter() {
		return TEXT_FILTER;
	}

	public static final Filter<Text> getTextOnlyFilter() {
		return TEXT_ONLY_FILTER;
	}

	public static final Filter<Boolean> getBooleanFilter() {
		return BOOLEAN_FILTER;
	}

	public static final Filter<String> getStringFilter() {
		return STRING_FILTER;
	}

	public static final Filter<Double> getDoubleFilter() {
		return DOUBLE_FILTER;
	}

	/**
	 * Builds a new ClassFilter on each call; the type parameter ties the filter's result type to
	 * the class passed in.
	 */
	public static final <F> Filter<F> classFilter(Class<F> filterType) {
		return new ClassFilter<>(filterType);
	}

	/**
	 * Returns the shared filter that accepts every object unchanged.
	 */
	public static final Filter<Object> getPassThroughFilter() {
		return PASS_THROUGH_FILTER;
	}

}
