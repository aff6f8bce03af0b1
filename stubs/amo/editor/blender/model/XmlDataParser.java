/*
 * Stand-in for the host's parser of the XML data of a merged document.
 */
package amo.editor.blender.model;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlDataParser {

    /**
     * @return the first node that the expression selects, or null when there is none
     */
    public Node findNode(Document doc, XPathExpression expr) {
        try {
            return (Node) expr.evaluate(doc, XPathConstants.NODE);
        } catch (XPathExpressionException ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING, "XPath evaluation failure : {0}", ex.getMessage());
            return null;
        }
    }

    /**
     * @return the nodes that the expression selects
     */
    public NodeList findNodeList(Document doc, XPathExpression expr) {
        try {
            return (NodeList) expr.evaluate(doc, XPathConstants.NODESET);
        } catch (XPathExpressionException ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING, "XPath evaluation failure : {0}", ex.getMessage());
            return doc.createDocumentFragment().getChildNodes();
        }
    }
}
