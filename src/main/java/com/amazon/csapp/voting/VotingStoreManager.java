package com.amazon.csapp.voting;

/**
 * Votes store manager
 */
public interface VotingStoreManager
{
    /**
     * Write the vote into the storage.
     *
     * @param vote the vote to write.
     */
    void writeVote(Vote vote);

    /**
     * Checks if the vote is recorded in the storage.
     *
     * @param vote the vote to check.
     * @return True if the vote is recorded. False otherwise.
     */
    boolean isVoted(Vote vote);
}
