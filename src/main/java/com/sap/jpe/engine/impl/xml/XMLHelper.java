package com.sap.jpe.engine.impl.xml;

import com.sap.jpe.engine.impl.common.AnalyzerLogger;
import com.sap.jpe.engine.impl.common.Util;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Parses an XML document once and answers slash-separated path queries that start from the root
 * element's children.
 */
public class XMLHelper {
	/**
	 * Stays null when parsing fails, because the constructors log the error and do not rethrow it.
	 */
	private NodeList mm_rootNode = null;
	
	public Vector  query(Vector  vec,String query){
		Vector  vecResult = new Vector ();
		// Each pass adds to vecResult, so the matches under every node in vec are
		// returned in order, and an empty vec yields an empty Vector.
		for(int i = 0; i < vec.size(); i++){
			Node node = (Node)vec.get(i);
			vecResult.addAll(query(node.getChildNodes(),query));
		} 
		return(vecResult);
	}
	public String getNodeValue(Node node){
		if (node == null){
			return null;
		}
		NodeList nodeList = node.getChildNodes();
		// Attribute nodes and leaf text nodes have no children, so their own value is returned
		// untrimmed. Elements return the trimmed value of their first child instead.
		if (nodeList.getLength()==0){
			return node.getNodeValue();
		}
		String value = null;
		for (int j = 0; j < nodeList.getLength(); j++){
			if (nodeList.item(j)!= null){
				value = nodeList.item(j).getNodeValue();
				break;
			}
		}
		if(value != null){
			value = value.trim();
		}
		return value;
	}
	public Vector  query(NodeList list,String query){
		Vector  nodeVector = new Vector ();
		StringTokenizer  tok = new StringTokenizer(query,"/");
		NodeList nodeList = list;
		Node node ;
		// The last token is handled separately, so the loop stops when one token remains. For
		// example "a/b/c" descends through a and b, then collects every c.
		int counter = tok.countTokens();
		// walk down to the children of the parent of the last path element
		while (tok.hasMoreElements() & nodeList != null & counter > 1){
			node = getNodeQuery(nodeList,(String)tok.nextElement());
			// Only the first child with a matching name is followed at each step, so elements that
			// share a name further along are never searched.
			if(node == null){
				nodeList = null;
				break;
			}
			nodeList = node.getChildNodes();
			counter--;
		
		}	
		// An empty or all-slash query has no token left here and throws NoSuchElementException.
		String lastName = (String)tok.nextElement();
		// A null list from a failed parse, or a missing path step, gives an empty result.
		if (nodeList == null){
			return(nodeVector);
		}
		for (int i = 0; i < nodeList.getLength(); i++){
			if (nodeList.item(i).getNodeName().equals(lastName)){
				nodeVector.add(nodeList.item(i));
				
			}
		}
		return(nodeVector);
	}
	private Node getNodeQuery(NodeList nodeList, String tagName){
		for (int i = 0; i < nodeList.getLength(); i++){
			if (nodeList.item(i).getNodeName().equals(tagName)){
				return (nodeList.item(i));
				
			}
		}
		return null;
	}
	/**
	 * Constructs a XMLHelper from a reader holding xml text
	 *
	 * @param reader the reader supplying the xml document.
	 */
	public XMLHelper(StringReader reader){
    	try {
			
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// keep external entities and DTDs from being fetched
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(new InputSource(reader));
			Element rootElement = doc.getDocumentElement();
			mm_rootNode = rootElement.getChildNodes();
		
		
		}catch (ParserConfigurationException e){
			AnalyzerLogger.err(Util.getStackTrace(e));
		}catch(IOException e){
			AnalyzerLogger.err(Util.getStackTrace(e));
		}catch(SAXException  e){
			AnalyzerLogger.err(Util.getStackTrace(e));
		}
	}
	
	/**
	 * Reads an attribute of a node.
	 * 
	 * @param node the node whose attribute is read.
     * @param name name of the attribute to fetch.
	 * @return the value of the attribute or null if not found
	 */
	public String  getNodeAttribute(Node node, String name){
		
		// Non-element nodes return null from getAttributes, so this call needs an element. A
		// missing attribute gives null.
		NamedNodeMap map = node.getAttributes();
		return getNodeValue(map.getNamedItem(name));
	
						
	}
	
	/**
	 * Constructs a XMLHelper from a file 
	 *
	 * @param fileName the String file name, must be a valid file
	 * name and point to a valid xml file.
	 */
	public XMLHelper(String fileName){
    	try {
			
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// keep external entities and DTDs from being fetched
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(new File(fileName));
			Element rootElement = doc.getDocumentElement();
			mm_rootNode = rootElement.getChildNodes();
		
		
		}catch (ParserConfigurationException e){
			AnalyzerLogger.err(Util.getStackTrace(e));
		}catch(IOException e){
			AnalyzerLogger.err(Util.getStackTrace(e));
		}catch(SAXException  e){
			AnalyzerLogger.err(Util.getStackTrace(e));
		}
	}
	
	
	
	/**
	 *get a Vector of nodes using a slash separated path query
	 * @param query path of element names, ex: lookup-desc/server/client
	 * @return Vector of Nodes.
	 */
	public Vector listQuery(String query){
		Vector queryVec = new Vector();
		query = query.trim();
		// On a failed parse mm_rootNode is null, which leads to an empty result rather than an
		// exception.
		queryVec = query(mm_rootNode,query);
		
	  return queryVec;
	}
	
	
	/**
	* Returns an empty Vector; no filtering is done.
	*
     * @param v Vector of nodes
	 * @param query the query string
	 * @return an empty Vector.
	 */
	public Vector list(Vector v,String query){
		Vector vec = new Vector();
			
	   return vec;
	}
	
	
	
	public static void main(String argv[]) {
	
		XMLHelper XMLHelper1 = new XMLHelper("C:\\TEMP\\SDA\\com.torberel.connectors.sap-dd.xml");
		Vector v = XMLHelper1.listQuery("fs-deployment-descriptor/fileset/default-deployment-dir");
		Node node = (Node)v.get(0);
		AnalyzerLogger.out(XMLHelper1.getNodeValue(node));
		Node node1 = (Node)v.get(1);
		AnalyzerLogger.out(XMLHelper1.getNodeValue(node1));
	
	}

  
}
