package com.ralvano.support;

import com.ralvano.schemagen.operations.Namespace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Namespace prefixes by URI, in the order they were registered.
 */
public final class NamespaceRegistry {

   /** the shared empty registry for plain output. */
   public static final NamespaceRegistry DEFAULT = new NamespaceRegistry();

   /** prefix by uri. */
   private final Map<String, String> prefixes = new LinkedHashMap<>();

   public NamespaceRegistry() {
   }

   /** the prefix of the uri, a new ns1, ns2, ... when unknown; null for no namespace. */
   public synchronized String prefixForUri(String uri) {
      if (uri == null || uri.length() == 0 || uri.equals("##default")) {
         return null;
      }
      String prefix = prefixes.get(uri);
      if (prefix == null) {
         int n = 1;
         while (prefixes.containsValue("ns" + n)) {
            n++;
         }
         prefixes.put(uri, prefix = "ns" + n);
      }
      return prefix;
   }

   /** registers the uri under the preferred prefix when both are free; returns the prefix used. */
   public synchronized String prefixFor(String prefix, String uri) {
      if (prefixes.containsKey(uri) || prefix == null || prefixes.containsValue(prefix)) {
         return prefixForUri(uri);
      }
      prefixes.put(uri, prefix);
      return prefix;
   }

   /** adds an xmlns:prefix attribute for each entry. */
   public synchronized void declareNamespaces(Element element) {
      for (Map.Entry<String, String> entry : prefixes.entrySet()) {
         element.setAttribute("xmlns:" + entry.getValue(), entry.getKey());
      }
   }

   /** the entries as schema Namespace beans. */
   public synchronized Collection<Namespace> getValues() {
      List<Namespace> values = new ArrayList<>();
      for (Map.Entry<String, String> entry : prefixes.entrySet()) {
         Namespace ns = new Namespace();
         ns.setPrefix(entry.getValue());
         ns.setUri(entry.getKey());
         values.add(ns);
      }
      return values;
   }
}
