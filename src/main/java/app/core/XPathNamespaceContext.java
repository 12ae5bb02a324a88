/*
 * Maps namespace prefixes to URIs for Jaxen XPath evaluation. Prefixes registered with
 * addNamespace take priority over those loaded from a context's in-scope namespaces.
 */
package app.core;

import java.util.HashMap;
import java.util.List;

import org.jaxen.NamespaceContext;
import org.jdom2.Namespace;

public final class XPathNamespaceContext extends XPathContextBase implements NamespaceContext {
    private static final long CACHE_EXPIRY_MS = 200L;

    private final HashMap<String, String> defaultNamespaces = new HashMap<>();
    private final HashMap<String, String> customNamespaces = new HashMap<>();

    @Override
    public void reset() {
        // Only the loaded namespaces are cleared. Prefixes added through addNamespace survive a
        // reset.
        super.reset();
        defaultNamespaces.clear();
    }

    public void loadNamespacesFrom(Object context) {
        defaultNamespaces.clear();

        List<Namespace> namespaces = null;
        // A context that is neither an XmlElement nor an XmlDocumentWrapper leaves the loaded
        // namespaces empty.
        if (context instanceof XmlElement) {
            namespaces = ((XmlElement) context).getNamespacesInScope();
        } else if (context instanceof XmlDocumentWrapper) {
            namespaces = ((XmlDocumentWrapper) context).getRootElement().getNamespacesInScope();
        }

        if (namespaces != null) {
            for (Namespace ns : namespaces) {
                defaultNamespaces.put(ns.getPrefix(), ns.getURI());
            }
        }
    }

    public void addNamespace(Namespace ns) {
        customNamespaces.put(ns.getPrefix(), ns.getURI());
    }

    @Override
    public String translateNamespacePrefixToUri(String prefix) {
        // A null prefix resolves to null without consulting either map.
        if (prefix == null) return null;
        String url = customNamespaces.get(prefix);
        if (url != null) return url;
        return defaultNamespaces.get(prefix);
    }
}
