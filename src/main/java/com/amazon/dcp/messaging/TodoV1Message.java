package com.amazon.dcp.messaging;

import android.content.Intent;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class TodoV1Message
{
	private static final String TAG = TodoV1Message.class.getName();
	
	private Message mMessage;
	private Map<String, String> mTodoAttributesMap;
	private Map<String, String> mTodoNodesMap;
	private String mTextValue;
	
	public TodoV1Message(final String messageId, final String topic, final byte[] payload) {
		this(new Message(messageId, topic, payload));
	}
	
	private TodoV1Message(final Message message) {
		mMessage = message;
		mTodoAttributesMap = new HashMap<String, String>();
		mTodoNodesMap = new HashMap<String, String>();
		mTextValue = null;
		parsePayload();
	}
	
	public String getId() {
		return mMessage.getId();
	}
	
	public String getTopic() {
		return mMessage.getTopic();
	}
	
	public byte[] getPayload() {
		return mMessage.getPayload();
	}
	
	public String getKey()
	{
		return getAttribute("key");
	}
	
    /**
     * Gets the name of the attributes.
     * @return Set of attribute name.
     */
	public Set<String> getAttributeNames()
	{
		return mTodoAttributesMap.keySet();
	}
	
    /**
     * Get the value of attribute based on the name.
     * @param attributeName
     * @return The value of the attribute
     */
	public String getAttribute(final String attributeName) {
		String todoAttribute = null;
		if( mTodoAttributesMap.containsKey(attributeName) ) {
			todoAttribute = mTodoAttributesMap.get(attributeName);
		}
		return todoAttribute;
	}
	
    /**
     * Gets the name of the nodes.
     * @return Set of node name.
     */
	public Set<String> getValueNames() {
		return mTodoNodesMap.keySet();
	}
	
    /**
     * Gets the value associated with the todo item node name.
     * @param todoItemNodeName
     * @return The value of the node
     */
	public String getValue(final String todoItemNodeName) {
		String todoItemNode = null;
		if( mTodoNodesMap.containsKey(todoItemNodeName) ) {
			todoItemNode = mTodoNodesMap.get(todoItemNodeName);
		}
		return todoItemNode;
	}
	
	/**
     * Gets the text between the root node tags.
     * Xml would look like this: <...>TextValue<...>
     * @return The text
     */
    public String getTextValue() {
        return mTextValue;
    }
	
    /**
     * Builds a todo message from the message carried by the given intent.
     * @param intent the intent we are parsing
     * @return the todo message, or null if the intent holds no message
     */
    public static TodoV1Message constructMessageFromIntent(final Intent intent) {
        Message todoV1Message = Message.constructMessageFromIntent(intent);
        
        return todoV1Message == null 
                ? null
                : new TodoV1Message(todoV1Message);
    }
    
    private void parsePayload() {
        final Element itemRootNode = getTodoRootNodeFromPayload();
        
        if( itemRootNode != null ) {
        	parseTodoAttributes(itemRootNode);
        	parseTodoNodes(itemRootNode);
        }
    }
    
    /**
     * Gets the root of the Xml document.
     * @return The root node of the document
     */
    private Element getTodoRootNodeFromPayload() {
        Element root = null;
        final byte[] todoPayload = getPayload();
		Log.i(TAG, new String(todoPayload, Charset.forName("UTF-8")));
		ByteArrayInputStream r = new ByteArrayInputStream(todoPayload);
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		disableExternalEntities(dbf);
		DocumentBuilder db;
		try {
			db = dbf.newDocumentBuilder();
			final Document doc = db.parse(r);
			root = doc.getDocumentElement();
		} catch (ParserConfigurationException e) {
			Log.e(TAG, "Could not parse xml because of parser configuration issue: " + e.getMessage());
		} catch (SAXException e) {
			Log.e(TAG, "Could not parse xml because it was invalid: " + e.getMessage());
		} catch (IOException e) {
			Log.e(TAG, "Could not parse xml because of an IOException: " + e.getMessage());
		}
		
		return root;
    }
    
    /**
     * Keeps the parser from resolving external entities where the parser supports it.
     * @param dbf the factory to configure
     */
    private static void disableExternalEntities(final DocumentBuilderFactory dbf) {
        dbf.setExpandEntityReferences(false);
        try {
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // Feature not supported by this parser; nothing more to configure.
        }
    }
    
    private void parseTodoAttributes(final Element rootNode) {
        final NamedNodeMap itemAttributes = rootNode.getAttributes();
		for( int i = 0; i < itemAttributes.getLength(); i++ ) {
			final Node attribute = itemAttributes.item(i);
			mTodoAttributesMap.put(attribute.getNodeName(), attribute.getNodeValue());
		}
    }
    
    private void parseTodoNodes(final Element rootNode) {
    	final NodeList children = rootNode.getChildNodes();
    	final StringBuilder textValueBuilder = new StringBuilder();
		for( int i = 0; i < children.getLength(); i++ ) {
			final Node currentValue = children.item(i);
			if( currentValue.getNodeType() == Node.TEXT_NODE ) {
			    textValueBuilder.append(currentValue.getTextContent());
			}
			else if( currentValue.getNodeType() == Node.ELEMENT_NODE ) {
				mTodoNodesMap.put(currentValue.getNodeName(), currentValue.getTextContent());
			}
		}
		
		mTextValue = textValueBuilder.length() == 0 ? null : textValueBuilder.toString();
    }
}
