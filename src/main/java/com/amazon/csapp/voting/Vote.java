/*
 * Holds one vote: the identifier of the thing voted on, whether the vote is YES or NO, and whether
 * it has been uploaded. All three values are set in the constructor and can be changed through the
 * setters.
 */
package com.amazon.csapp.voting;

/**
 * Vote entity
 */
public class Vote
{
    private String entityInstance;
    private VoteValue voteValue;
    private boolean uploaded = false;

    public Vote(String entityInstance, VoteValue voteValue, boolean uploaded)
    {
        this.entityInstance = entityInstance;
        this.voteValue = voteValue;
        this.uploaded = uploaded;
    }

    public String getEntityInstance()
    {
        return entityInstance;
    }

    public void setEntityInstance(String entityInstance)
    {
        this.entityInstance = entityInstance;
    }

    public VoteValue getVoteValue()
    {
        return voteValue;
    }

    public void setVoteValue(VoteValue voteValue)
    {
        this.voteValue = voteValue;
    }

    public boolean isUploaded()
    {
        return uploaded;
    }

    public void setUploaded(boolean uploaded)
    {
        this.uploaded = uploaded;
    }

    /**
     * Enumeration of vote values
     */
    public static enum VoteValue
    {
        /**
         * YES prints as "1" and NO as "-1" through toString, and VotingStoreManagerImpl puts that
         * text into the stored entry, e.g. "1,N".
         */
        YES
        {
            @Override
            public final String toString()
            {
                return "1";
            }
        },
        NO
        {
            @Override
            public final String toString()
            {
                return "-1";
            }
        };
    }
}
