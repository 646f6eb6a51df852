/*
 * Persists tokens as java.util.Properties text files, one per token name, in the app's private
 * AmazonAuthTokens directory; each file is named after the token name plus .txt. storeToken writes
 * a token's data map, getTokenData reads it back as a map, getToken rebuilds a typed token from
 * that map, and clearToken and clearAuthTokens delete files. Instances come from a lazily created
 * singleton. CallingApplicationInfo must already return a Context before any file method runs.
 */
package com.amazon.identity.auth.device.storage;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.identity.auth.device.AccountManagerConstants;
import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.CallingApplicationInfo;
import com.amazon.identity.auth.device.token.AbstractTokenAccessor;
import com.amazon.identity.auth.device.token.AccessToken;
import com.amazon.identity.auth.device.token.DeviceIdToken;
import com.amazon.identity.auth.device.token.RefreshToken;
import com.amazon.identity.auth.device.token.Token;
import com.amazon.identity.auth.device.token.TokenAccessor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stores Tokens in a user-readable format directly to file.
 * 
 */
public class FileBasedTokenAccessor extends AbstractTokenAccessor
{

    private static final String   LOG_TAG                 = FileBasedTokenAccessor.class.getName();
    private static final String   TOKEN_FILE_SUFFIX       = ".txt";
    private static final String   TOKEN_DIR               = "AmazonAuthTokens";
    /**
     * The names clearAuthTokens deletes; the device id token file is not listed, so it survives
     * that call.
     */
    private static final String[] AUTH_TOKENS             =
                                                          { "com.amazon.identity.token.accessToken", "com.amazon.identity.token.refreshToken", };

    private static final int      DEFAULT_ENTRIES         = 2;

    /**
     * Created on the first getInstance call; the method is synchronized so two threads cannot each
     * create an instance.
     */
    protected static TokenAccessor    _instance;

    protected FileBasedTokenAccessor()
    {
        // singleton enforcement
    }

    public synchronized static TokenAccessor getInstance()
    {
        if (_instance == null)
        {
            _instance = new FileBasedTokenAccessor();
        }
        return _instance;
    }

    @SuppressWarnings({ "resource", "unchecked", "rawtypes" })
    protected Map<String, String> getTokenData(String token) throws AssertionError
    {
        // Stays null when the file is missing, unreadable or empty, so callers cannot tell these
        // cases apart.
        Map<String, String> map = null;

        if (token == null)
        {
            throw new AssertionError("Inputs cannot be null!");
        }

        File fileDir = CallingApplicationInfo.getContext().getDir(TOKEN_DIR, Context.MODE_PRIVATE);
        File tokenFile = new File(fileDir, buildTokenFilename(token));

        FileInputStream is = null;
        Properties properties = null;

        try
        {
            is = new FileInputStream(tokenFile);

            properties = new Properties();
            properties.load(is);

        }
        catch (IOException ioe)
        {
            // A missing file arrives here as FileNotFoundException, a subclass of IOException. If
            // load fails partway, properties keeps whatever entries it had already read, and those
            // are still returned below.
            Log.d(LOG_TAG, "Unable to read file for "+ token);
        }
        finally
        {
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException ioeClose)
                {
                    // do nothing...
                }
            }

        }

        // Example: a file holding token=abc gives a one-entry map, while an empty file gives null
        // just as a missing one does.
        if (properties != null && !properties.isEmpty())
        {
            // Properties.load only ever stores String keys and values, so this unchecked raw copy
            // yields a true String-to-String map.
            map = new HashMap<String, String>((Map) properties);
        }

        return map;

    }

    protected String buildTokenFilename(String token)
    {
        // Example: com.amazon.identity.token.refreshToken becomes
        // com.amazon.identity.token.refreshToken.txt; the same rule serves reading, writing and
        // deleting, so they all address the same file.
        return new StringBuilder(String.valueOf(token)).append(TOKEN_FILE_SUFFIX).toString();
    }

    @SuppressWarnings("resource")
    @Override
    public void storeToken(String tokenKey, Token token) throws AuthError
    {
        if (tokenKey == null || token == null)
        {
            throw new AssertionError("Inputs cannot be null!");
        }

        File fileDir = CallingApplicationInfo.getContext().getDir(TOKEN_DIR, Context.MODE_PRIVATE);
        File tokenFile = new File(fileDir, buildTokenFilename(tokenKey));

        // Properties extends Hashtable, so putAll throws NullPointerException if the token's map
        // has a null key or value.
        Map<String, String> tokenData = token.getTokenData();

        Properties properties = new Properties();
        properties.putAll(tokenData);

        FileOutputStream os = null;

        try
        {
            // Opening the stream truncates any existing file, so each store fully replaces the
            // previous data under that key.
            os = new FileOutputStream(tokenFile);
            properties.store(os, null);

        }
        catch (final IOException ex)
        {
            Log.d(LOG_TAG, "Exception saving auth token:"+ ex.toString());
            // The failure surfaces as an unchecked RuntimeException rather than AuthError, so
            // callers catching only AuthError will not see it.
            throw new RuntimeException("Exception saving auth token: "+ ex, ex);
        }
        finally
        {
            if (os != null)
            {
                try
                {
                    os.close();
                }
                catch (final IOException ioe)
                {
                    // do nothing...
                }
            }
        }
    }

    @Override
    public boolean clearAuthTokens() throws AuthError
    {
        for (String token : AUTH_TOKENS)
        {
            clearToken(token);
        }

        // Returns true whether or not any file existed or was deleted, because clearToken's
        // results are not checked.
        return true;
    }

    @Override
    public Token getToken(String tokenName, String directedId, AccountManagerConstants.RELATION_TYPE relationType)
            throws AuthError
    {
        Map<String, String> tokenData = getTokenData(tokenName);
        Token returnTOken = null;

        // A missing file, a missing token entry and an empty token value all count as nothing
        // stored.
        if (tokenData == null || !tokenData.containsKey("token")
                || TextUtils.isEmpty(tokenData.get("token")))
        {
            // Only the device id token is created on demand and written to disk. For any other
            // name this branch leaves the result null.
            if ("com.amazon.identity.token.deviceIdToken".equalsIgnoreCase(tokenName))
            {
                returnTOken = new DeviceIdToken();
                storeToken(tokenName, returnTOken);
            }
        }
        else
        {
            if ("com.amazon.identity.token.deviceIdToken".equalsIgnoreCase(tokenName))
            {
                returnTOken = new DeviceIdToken(tokenData);
            }
            else
            {
                // no file-based token is returned for a directed id with a relation type
                if (directedId != null && relationType != null)
                {
                    returnTOken = null;
                }
                else if ("com.amazon.identity.token.accessToken".equalsIgnoreCase(tokenName))
                {
                    returnTOken = new AccessToken(tokenData);
                }
                else if ("com.amazon.identity.token.refreshToken".equalsIgnoreCase(tokenName))
                {
                    returnTOken = new RefreshToken(tokenData);
                }
                else
                {
                    // An unknown name with stored data fails with type 4, whereas an unknown name
                    // with no file returns null from the first branch.
                    throw new AuthError("Unknown tokenName", null, 4);
                }

            }
        }

        return returnTOken;

    }

    @Override
    public boolean clearToken(String tokenName) throws AuthError
    {
        boolean result = false;

        if (tokenName == null)
        {
            throw new AssertionError("Token Name cannot be null!");
        }

        File fileDir = CallingApplicationInfo.getContext().getDir(TOKEN_DIR, Context.MODE_PRIVATE);
        File tokenFile = new File(fileDir, buildTokenFilename(tokenName));

        // False both when no file exists and when the delete fails.
        if (tokenFile.exists())
        {
            result = tokenFile.delete();
        }
        return result;
    }

}
