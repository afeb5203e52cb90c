/*
 * Parses XML from a file or a string into a DOM, with external entities and external DTD loading
 * turned off, and keeps the root element's child nodes for path queries. listQuery resolves a
 * slash-separated path starting from those children. query(NodeList) walks each intermediate name
 * through getNodeQuery and returns every child that has the last name, and query(Vector) repeats
 * this below each given node. getNodeValue and getNodeAttribute then read text from the nodes that
 * were found. If parsing fails, the error is logged and mm_rootNode stays null, so a later query
 * with a non-empty path returns an empty vector.
 */
package com.torberel.utilities.analyzer.xml;

import com.torberel.utilities.analyzer.AnalyzerLogger;
import com.torberel.utilities.analyzer.Util;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLHelper {
	private NodeList mm_rootNode = null;

	public XMLHelper(String fileName) {

		javax.xml.parsers.DocumentBuilderFactory dbf = null;
		try {

			dbf = javax.xml.parsers.DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or DTDs.
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// setFeature throws ParserConfigurationException when the parser does not recognise a
			// feature, so the catch below also covers that case, and the document is then never
			// parsed.
			javax.xml.parsers.DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(new File(fileName));
			Element rootElement = doc.getDocumentElement();
			// Only the root's children are kept, so query paths start below the root element and
			// never name it.
			mm_rootNode = rootElement.getChildNodes();

		} catch (javax.xml.parsers.ParserConfigurationException e) {
			AnalyzerLogger.err(Util.getStackTrace(e));
		} catch (java.io.IOException e) {
			AnalyzerLogger.err(Util.getStackTrace(e));;
		} catch (org.xml.sax.SAXException e) {
			AnalyzerLogger.err(Util.getStackTrace(e));;
		}

	}

	public XMLHelper(java.io.StringReader xmlInput) {

		javax.xml.parsers.DocumentBuilderFactory dbf = null;
		try {

			dbf = javax.xml.parsers.DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or DTDs.
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			javax.xml.parsers.DocumentBuilder db = dbf.newDocumentBuilder();
			org.xml.sax.InputSource is = new org.xml.sax.InputSource(xmlInput);
			Document doc = db.parse(is);
			Element rootElement = doc.getDocumentElement();
			mm_rootNode = rootElement.getChildNodes();

		} catch (javax.xml.parsers.ParserConfigurationException e) {
			AnalyzerLogger.err(Util.getStackTrace(e));
		} catch (java.io.IOException e) {
			AnalyzerLogger.err(Util.getStackTrace(e));;
		} catch (org.xml.sax.SAXException e) {
			AnalyzerLogger.err(Util.getStackTrace(e));;
		}

	}

	public Vector listQuery(String query) {
		Vector queryVec = new Vector();
		query = query.trim();
		queryVec = query(mm_rootNode, query);
		return queryVec;
	}

	public Vector list(Vector items, String query) {
		Vector result = new Vector();
		return result;
	}

	public Vector query(NodeList nodeList, String query) {
		Vector nodeVector = new Vector();
		StringTokenizer tok = new StringTokenizer(query, "/");
		NodeList nodeLisT = nodeList;

		// Walk down the path up to the last element name.
		int counter = tok.countTokens();
		// Runs once for each token except the last. For "a/b/c", counter is 3, so the loop steps
		// into a and then b, and it stops when counter reaches 1.
		while (tok.hasMoreElements() & nodeLisT != null & counter > 1) {
			String name = (String) tok.nextElement();
			Node cNode = getNodeQuery(nodeLisT, name);
			counter--;
			if (cNode != null) {
				nodeLisT = cNode.getChildNodes();
				continue;
			} else {
				nodeLisT = null;
				break;
			}
		}

		// The remaining token is the name to collect; an empty query leaves no token, and
		// nextElement then throws NoSuchElementException.
		String lastName = (String) tok.nextElement();

		// A missing intermediate name, or a null starting list, yields an empty result.
		if (nodeLisT == null) {
			return nodeVector;
		}

		// Collects every child with the last name, in document order.
		for (int i = 0; i < nodeLisT.getLength(); i++) {
			if (nodeLisT.item(i).getNodeName().equals(lastName)) {
				nodeVector.add(nodeLisT.item(i));
			}
		}
		return nodeVector;
	}

	/**
	 * Each pass adds to vecResult, so the matches under every node in the list are returned; an
	 * empty list returns an empty vector.
	 */
	public Vector query(Vector nodes, String query) {
		Vector vecResult = new Vector();
		for (int i = 0; i < nodes.size(); i++) {
			Node node = (Node) nodes.get(i);
			vecResult.addAll(query(node.getChildNodes(), query));
		}

		return vecResult;
	}

	/**
	 * Returns the first child with that name, so a path only descends through the first of several
	 * siblings with the same name.
	 */
	private Node getNodeQuery(NodeList nodeList, String tagName) {
		for (int i = 0; i < nodeList.getLength(); i++) {
			if (nodeList.item(i).getNodeName().equals(tagName)) {
				return nodeList.item(i);
			}
		}

		return null;
	}

	public String getNodeValue(Node node) {
		if (node == null) {
			return null;
		}
		NodeList nodeList = node.getChildNodes();
		// A node with no children, such as a text node, returns its own value untrimmed.
		if (nodeList.getLength() == 0) {
			return node.getNodeValue();
		}
		String value = null;
		// Takes the first child every time, since items within the length are non-null; if that
		// child is an element, its value and so the result are null.
		for (int i = 0; i < nodeList.getLength(); i++) {
			if (nodeList.item(i) != null) {
				value = nodeList.item(i).getNodeValue();
				break;
			}
		}

		if (value != null) {
			value = value.trim();
		}

		return value;
	}

	public String getNodeAttribute(Node node, String attributeName) {
		NamedNodeMap map = node.getAttributes();
		// getNamedItem returns null for an absent attribute, and getNodeValue turns that into a
		// null result.
		return this.getNodeValue(map.getNamedItem(attributeName));
	}

	public static void main(String args[]) {

		XMLHelper helper = new XMLHelper("C:\\TEMP\\SDA\\com.torberel.connectors.sap-dd.xml");
		Vector values = helper.listQuery("fs-deployment-descriptor/fileset/default-deployment-dir");

		Node firstNode = (Node) values.get(0);
		AnalyzerLogger.out(helper.getNodeValue(firstNode));

		Node secondNode = (Node) values.get(1);
		AnalyzerLogger.out(helper.getNodeValue(secondNode));

	}
}
