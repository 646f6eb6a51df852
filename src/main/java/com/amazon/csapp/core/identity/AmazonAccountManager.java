package com.amazon.csapp.core.identity;

/**
 * This interface specifies methods for handling the Amazon Account information.
 * 
 */
public interface AmazonAccountManager {

    /**
     * Queries for the Amazon account of the active customer on the current
     * device.
     * 
     * @return the Amazon account identifier for the active customer of the
     *         current device
     */
    public String getAmazonAccount();

    /**
     * Gets the qualified Amazon account associated with the Amazon account.
     * 
     * @return the qualified Amazon account associated with the Amazon account
     * @see #getAmazonAccount()
     */
    public String getAmazonQualifiedAccount();

    /**
     * Checks if an account is a child account.
     *
     * @return true if the account is a child account, otherwise returns false.
     */
    public boolean isChildAccount();

    /**
     * Gets the COR qualified account.
     *
     * @return the customer identifier (qualified account) associated to this account in "COR"
     */
    public String getAmazonAccountCOR();

    /**
     * Gets the PFM qualified account.
     *
     * @return the customer identifier (qualified account) associated to this account in "PFM"
     */
    public String getAmazonAccountPFM();
}
