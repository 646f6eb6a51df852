package com.amazon.dcp.sso;

import android.accounts.Account;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.amazon.identity.framework.ThreadUtils;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This class provides methods and support for fetching the COR and PFM values
 * for accounts managed on the SSO package.  A repeated fetch on the same object
 * only logs a warning.
 */
public class OneTimeCORPFMFetcher
{
	private static final String TAG = OneTimeCORPFMFetcher.class.getName();
	
	/**
	 * This is the action that must be registered in the package that handles the fetch of
	 * COR/PFM values metadata. The intent this action matches should only apply to a
	 * {@link android.app.Service}, as this will be used internally to bind to the
	 * {@link android.app.Service}.
	 */
	static final String FETCH_COR_PFM_ACTION = "com.amazon.dcp.sso.action.FETCH_COR_PFM";
	
	/*
	 * This is the key that maps to th cor in the response
	 */
	static final String COR_RESULT_KEY = "cor.key";
	/*
	 * This is the key that maps to th pfm in the response
	 */
	static final String PFM_RESULT_KEY = "pfm.key";
	
	/**
	 * This is the timeout to use in milliseconds when attempting to connect to the SSO service
	 * to fetch the current COR/PFM value.
	 */
	private static final long DEFAULT_CONNECT_TO_SSO_TIMEOUT = TimeUnit.MILLISECONDS.convert(2, TimeUnit.MINUTES);
	
	/** 
	 * Used to bind to the SSO service
	 */
	private final Context mContext;
	
	/**
	 * The account we are to look up the COR/PFM for
	 */
	private final Account mAccount;

	/**
	 * Set to true with a fetch has been attempted
	 */
	private final AtomicBoolean mHasFetched;
	
	/**
	 * The COR value for the mAccount
	 */
	private String mCor;
	
	/**
	 * The PFM value for the mAccount
	 */
	private String mPfm;
	
	public OneTimeCORPFMFetcher(final Context context, final Account account)
	{
		// Only the account is checked; context is used as given.
		if (account == null)
		{
			throw new IllegalArgumentException("account cannot be null");
		}
		
		mHasFetched = new AtomicBoolean(false);
		mContext = context;
		mAccount = account;
	}
	
	/**
	 * Will return non null if the fetch was successful.
	 * @return the cor value for this account
	 */
	public String getCOR()
	{
		return mCor;
	}
	
	/**
	 * Will return non null if the fetch was successful.
	 * @return the pfm value for this account
	 */
	public String getPFM()
	{
		return mPfm;
	}
	
	public void fetch()
	{
		// Marks the attempt atomically; a repeated call only warns and still runs a full fetch.
		if (mHasFetched.getAndSet(true))
		{
			Log.w(TAG, "Have already have started or done a fetch");
		}
		
		Log.i(TAG, "Fetching the COR and PFM values");
		
		// Checked after the flag is set, so a rejected main-thread call still counts as fetched.
		if (ThreadUtils.isRunningOnMainThread())
		{
			throw new IllegalStateException("Cannot fetch COR/PFM on the main thread");
		}
		
		SyncBoundServiceCaller fetcher = null;
		// Null when no SSO component is found; fetch then returns with COR and PFM unchanged.
		final CorPfmServiceIntentFactory cpFactory = CorPfmServiceIntentFactory.findCorPfmService(mContext);
		if (cpFactory == null)
		{
			Log.e(TAG, "A central cor pfm location cannot be found");
		}
		else
		{
			// Binds with BIND_AUTO_CREATE, so the service is started if not running.
			fetcher = new SyncBoundServiceCaller(mContext, cpFactory.buildIntentForService(), Context.BIND_AUTO_CREATE)
			{
				@Override
				protected void useService(IBinder binder) 
				{
					ICorPfmFetcher service = ICorPfmFetcher.Stub.asInterface(binder);
					ReturnValueOrError rvoe;
					try
					{
						// Account type then name, matching the order ICorPfmFetcher writes to the
						// parcel.
						rvoe = service.fetchCorPfm(mAccount.type, mAccount.name);
						parseReturnValue(rvoe.getResponse());
					}
					catch (RuntimeException ex)
					{
						Log.e(TAG, "SSO Internal Runtime Exception", ex);
					}
					catch (RemoteException redx)
					{
						Log.e(TAG, "SSO Internal Remote Exception", redx);
					}
				}
			};
			
			// The caller's thread runs the bound call, with the two-minute timeout.
			fetcher.run(DEFAULT_CONNECT_TO_SSO_TIMEOUT, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * A null bundle leaves earlier values; a missing key sets that value to null.
	 */
	private void parseReturnValue(final Bundle bundle)
	{
		if (bundle != null)
		{
			mCor = bundle.getString(COR_RESULT_KEY);
			mPfm = bundle.getString(PFM_RESULT_KEY);
		}
	}
	
	/**
	 * Used to help find components in the SSO package which can handle the COR/PFM change intent.
	 */
	private final static class CorPfmServiceIntentFactory extends SSOIntentFactory
	{
		/**
		 * The class looked for in the SSO package; the service must answer FETCH_COR_PFM_ACTION.
		 */
		private static final String COR_PFM_SERVICE_CLASS_NAME = "com.amazon.dcp.sso.CORPFMChangeHandler";
		
		private CorPfmServiceIntentFactory(final ComponentName serviceName)
		{
			super(serviceName);
		}
		
		/**
		 * This will find the blessed service for handling the COR/PFM change events
		 * @param context the context to use to search for the service
		 * 
		 * @return an instance of the factory that is able to generate the intents needed to 
		 * notify components that the COR/PFM value for an account has changed.
		 * null if the blessed service in the SSO package was unable to be found.
		 */
		public static CorPfmServiceIntentFactory findCorPfmService(final Context context)
		{
			ComponentName authServiceComp = findSSOComponent(context, COR_PFM_SERVICE_CLASS_NAME, SERVICE_FINDER);
			// No component means no factory, which fetch treats as "not found".
			return authServiceComp == null  ? null : new CorPfmServiceIntentFactory(authServiceComp);
		}
		
		public final Intent buildIntentForService()
		{
			return buildIntent(OneTimeCORPFMFetcher.FETCH_COR_PFM_ACTION);
		}
	}
}
