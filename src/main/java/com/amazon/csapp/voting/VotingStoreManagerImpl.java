/*
 * Keeps votes in a Properties map that is loaded once from an app-private file, and rewrites the
 * whole file on every new vote. The constructor reads the file name from resources, creates an
 * empty file if none exists, and then loads it. writeVote updates the map and stores every entry,
 * while isVoted answers from the map in memory only. Each entry maps an entity instance to its
 * vote value, a comma and an uploaded flag, e.g. "-1,Y".
 */
package com.amazon.csapp.voting;

import android.content.Context;
import android.util.Log;

import com.amazon.csapp.resources.ResourceManager;
import com.amazon.csapp.utils.UtilitiesImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Votes store manager
 */
public class VotingStoreManagerImpl implements VotingStoreManager
{
    public static final char DEFAULT_SEPARATOR = ',';
    private static String TAG = UtilitiesImpl.getTag(VotingStoreManager.class);

    /**
     * Enumeration of UPLOADED property values
     */
    private enum VoteUploaded
    {
        UPLOADED
        {
            @Override
            public final String toString()
            {
                return "Y";
            }
        },
        NOTUPLOADED
        {
            @Override
            public final String toString()
            {
                return "N";
            }
        };
    }

    private final Context contextInstance;
    /**
     * This field is static and each constructor sets it, so every instance uses the file name read
     * by the most recently built one.
     */
    private static String voteFile;
    private final Properties properties;

    public VotingStoreManagerImpl(Context context, ResourceManager resourceManager)
    {
        this.contextInstance = context;
        this.properties = new Properties();

        voteFile = resourceManager.getString("VotingStoreFile");
        File file = contextInstance.getFileStreamPath(voteFile);

        try
        {
            // Opening in MODE_APPEND creates the file without truncating it, so openFileInput
            // below does not fail on the first run.
            if (!file.exists())
            {
                FileOutputStream options = contextInstance.openFileOutput(voteFile, Context.MODE_APPEND);
                options.close();
            }

            FileInputStream inputStream = contextInstance.openFileInput(voteFile);
            try
            {
                properties.load(inputStream);
            }
            finally
            {
                inputStream.close();
            }
        }
        catch (IOException e)
        {
            // If reading fails, the map keeps only what was loaded, possibly nothing, so isVoted
            // answers false for entities that were not loaded.
            Log.e(TAG, "Unable to get voting file " + voteFile);
        }
    }

    @Override
    public synchronized void writeVote(Vote vote)
    {
        properties.setProperty(vote.getEntityInstance(), makeVoteProperty(vote));

        try
        {
            // MODE_PRIVATE truncates the file, so store writes the full map and not just the new
            // entry; if writing fails, the vote is still kept in memory.
            FileOutputStream outputStream = contextInstance.openFileOutput(voteFile, Context.MODE_PRIVATE);
            properties.store(outputStream, null);
            outputStream.close();
        }
        catch (IOException e)
        {
            Log.e(TAG, "Unable to get voting file " + voteFile);
        }
    }

    @Override
    public boolean isVoted(Vote vote)
    {
        // Only the key is checked, so a stored vote counts whether it is YES or NO and whether or
        // not it was uploaded.
        return properties.get(vote.getEntityInstance()) != null;
    }

    /**
     *  Get string to store in properties object
     *
     * @param vote the vote to process
     * @return string to store in properties object
     */
    private String makeVoteProperty(Vote vote)
    {
        StringBuilder stringBuilder = new StringBuilder();
        // For example, a NO vote that is not uploaded becomes "-1,N".
        stringBuilder
                .append(vote.getVoteValue())
                .append(DEFAULT_SEPARATOR)
                .append(vote.isUploaded() ? VoteUploaded.UPLOADED : VoteUploaded.NOTUPLOADED);

        return stringBuilder.toString();
    }
}
