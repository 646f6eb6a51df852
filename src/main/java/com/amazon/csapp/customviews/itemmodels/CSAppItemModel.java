package com.amazon.csapp.customviews.itemmodels;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;
import android.util.Pair;

import com.amazon.csapp.core.resources.ResourceManager;
import com.amazon.csapp.core.utils.LogUtilities;
import com.amazon.csapp.customviews.listitems.CSAppActionItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser and contents model for action item model files. This class provides an object model for any
 * arbitrary collection of {@link com.amazon.csapp.customviews.listitems.CSAppActionItem}s. Each
 * {@code item} element in the model file is turned into one action item.
 * <p>
 * A model file looks something like this:
 * </p>
 * <pre>
 * {@code
 * <?xml version="1.0" encoding="utf-8"?>
 * <list>
 *     <item
 *         action="page"
 *         param="home"
 *         header="welcome"
 *         description="whatisnext_description"
 *         drawable="college_icon"
 *         background-drawable="icon_color_40a6df" />
 *
 *     <item
 *         action="intent"
 *         param="android.intent.action.VIEW"
 *         header="browse_amazon_header"
 *         description="browse_amazon_description"
 *         drawable="amazon_icon"
 *         background-drawable="icon_color_fcb040" />
 *
 *      <item
 *         action="browser"
 *         param="http://www.amazon.com"
 *         header="browser_amaonln_header"
 *         description="browse_amazon_description"
 *         drawable="amazon_icon"
 *         background-drawable="icon_color_fcb040" />
 * </list>
 * }
 * </pre>
 */
public class CSAppItemModel {

    private static final String TAG = LogUtilities.getTag(CSAppItemModel.class);

    // List of items in this model
    private final List<CSAppActionItem> items;

    // The factory to use when creating items for the model
    private final CSAppActionItem.Factory listItemFactory;

    // XML attribute names
    private static final String ITEM_TAG = "item";
    private static final String ACTION_ATTRIBUTE = "action";
    private static final String PARAM_ATTRIBUTE = "param";
    private static final String EXTRA_ATTRIBUTE = "extra";
    private static final String HEADER_ID_ATTRIBUTE = "header";
    private static final String DESCRIPTION_ID_ATTRIBUTE = "description";
    private static final String CONTENT_DESCRIPTION_ID_ATTRIBUTE = "content-description";
    private static final String DRAWABLE_ATTRIBUTE = "drawable";
    private static final String BACKGROUND_DRAWABLE_ATTRIBUTE = "background-drawable";

    private CSAppItemModel(String modelResourceName, ResourceManager resourceMgr, CSAppActionItem.Factory listItemFactory) {
        this(resourceMgr.getModelFileParser(modelResourceName), listItemFactory);
    }

    /**
     * Parsing runs entirely in this constructor. Failures are logged, not thrown, so the model
     * keeps the items added before the failure, and a file that cannot be read at all gives an
     * empty list.
     */
    private CSAppItemModel(XmlResourceParser modelParser, CSAppActionItem.Factory listItemFactory) {

        // Items are kept in the order their item tags appear in the file.
        items = new LinkedList<CSAppActionItem>();

        this.listItemFactory = listItemFactory;

        try {
            parseModelFile(modelParser);
        } catch (IOException e) {
            Log.e(TAG, "Error reading from the model file", e);
        } catch (XmlPullParserException e) {
            Log.e(TAG, "Error parsing XML model file", e);
        } catch (Exception e) {
            // This also catches runtime failures the per-item catch does not cover. An item with
            // no action attribute ends the whole parse here and keeps only the earlier items.
            Log.e(TAG, "Unexpected exception during model file parsing", e);
        } finally {
            if (modelParser != null) {
                modelParser.close();
            }
        }

    }

    /**
     * Only start tags named "item" are acted on, at any depth. The root tag, end tags and text
     * events are skipped.
     */
    private void parseModelFile(XmlResourceParser modelParser) throws IOException, XmlPullParserException {

        // The first next() moves past START_DOCUMENT.
        int eventType = modelParser.next();
        while (eventType != XmlResourceParser.END_DOCUMENT) {
            switch (eventType) {
                case (XmlResourceParser.START_TAG) :
                    if (modelParser.getName().equals(ITEM_TAG)) {
                        try {
                            // The action is upper-cased with Locale.US so "page" matches PAGE
                            // under every default locale. An unknown action name makes valueOf
                            // throw IllegalArgumentException, which skips only this item.
                            CSAppActionItem.Actions parsedAction =
                                    CSAppActionItem.Actions.valueOf(modelParser.getAttributeValue(null, ACTION_ATTRIBUTE).toUpperCase(Locale.US));
                            // Absent attributes come back null. The item factory decides which
                            // ones are required.
                            String param = modelParser.getAttributeValue(null, PARAM_ATTRIBUTE);
                            String extraString = modelParser.getAttributeValue(null, EXTRA_ATTRIBUTE);
                            String headerResource = modelParser.getAttributeValue(null, HEADER_ID_ATTRIBUTE);
                            String descriptionResource = modelParser.getAttributeValue(null, DESCRIPTION_ID_ATTRIBUTE);
                            String contentDescriptionResource = modelParser.getAttributeValue(null, CONTENT_DESCRIPTION_ID_ATTRIBUTE);
                            String drawableResource = modelParser.getAttributeValue(null, DRAWABLE_ATTRIBUTE);
                            String bgDrawableResource = modelParser.getAttributeValue(null, BACKGROUND_DRAWABLE_ATTRIBUTE);
                            List<Pair<String, Boolean>> parsedExtra = new ArrayList<Pair<String, Boolean>>();
                            if (extraString != null) {
                              // The extra format is "name:bool;name:bool". For example,
                              // "a:true;b:yes" gives (a,true) and (b,false), because parseBoolean
                              // accepts only "true", ignoring case. A trailing ';' adds nothing,
                              // since split drops trailing empty strings.
                              String[] extra=  extraString.split(";");
                              for (String extraVal : extra)
                              {
                                  // Only the first two ':' pieces are used, so "a:true:x" gives
                                  // (a,true).
                                  String[] nvPair = extraVal.split(":");
                                  Pair<String, Boolean> parsedNVPair =
                                        new Pair<String, Boolean>(nvPair[0], Boolean.parseBoolean(nvPair[1]));
                                  parsedExtra.add(parsedNVPair);
                              }
                            }
                            CSAppActionItem item = listItemFactory.create(parsedAction, param,
                                    parsedExtra, headerResource, descriptionResource, contentDescriptionResource,
                                    drawableResource, bgDrawableResource);
                            // Items that report themselves invalid, such as an intent that
                            // resolves to no activity, are dropped without a log entry.
                            if (item.isValid()) {
                                items.add(item);
                            }
                        } catch (IllegalArgumentException e) {
                            Log.e(TAG, "XML model file has invalid item attributes.", e);
                        } catch (Resources.NotFoundException e) {
                            Log.e(TAG, "List item resource cannot be found.", e);
                        } catch (ArrayIndexOutOfBoundsException e) {
                            Log.e(TAG, "XML model file has an invalid extra attribute.", e);
                        }
                    }
                    break;
            }
            eventType = modelParser.next();
        }
    }

    /**
     * Retrieve the list of {@link CSAppActionItem}s in this model.
     *
     * @return the model items
     */
    public List<CSAppActionItem> getItems() {
        // Returns the model's own list, so changes made by callers change the model.
        return items;
    }

    /**
     * Factory for creating item models. Allows us to coalesce dependency injection and model file
     * specification in one place, specifically to create {@link CSAppItemModel}s.
     */
    public static class Factory {

        // The item factory to use when building the model
        private final CSAppActionItem.Factory listItemFactory;

        // dependencies for item model
        private final ResourceManager resourceMgr;
        private final Resources resources;

        /**
         * Build a item model factory.
         *
         * @param resourceMgr resource manager to reach the model file identified by resource name
         * @param resources resource bundle of application
         * @param listItemFactory item factory for models
         */
        @Inject
        public Factory(ResourceManager resourceMgr, Resources resources, CSAppActionItem.Factory listItemFactory) {

            this.resourceMgr = resourceMgr;
            this.resources = resources;
            this.listItemFactory = listItemFactory;

        }

        /**
         * Creates a new item model given the model file resource name. The model file parser is
         * obtained from the resource manager.
         *
         * @param modelResourceName name of model file.
         * @return item model built from the model file given. If the file cannot be read or
         *         parsed, the model is returned with the items read so far.
         */
        public CSAppItemModel create(String modelResourceName) {
            // How the parser is opened and what happens for an unknown name is left to the
            // resource manager.
            return new CSAppItemModel(modelResourceName, resourceMgr, listItemFactory);
        }

        /**
         * Creates a new item model given the model file resource ID. The ID is resolved against
         * the application resources as an XML resource.
         *
         * @param modelResourceID resource value for model file to load.
         * @return item model built from the model file given. If the file cannot be read or
         *         parsed, the model is returned with the items read so far.
         */
        public CSAppItemModel create(int modelResourceID) {
            // getXml throws Resources.NotFoundException for an unknown ID before the constructor's
            // try, so this overload propagates it instead of returning an empty model.
            return new CSAppItemModel(resources.getXml(modelResourceID), listItemFactory);
        }

    }

}
