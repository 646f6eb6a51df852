/*
 * Provides and injects CSActivity for Dagger's object graph through a members-injection binding.
 * attach looks up one Binding per injected field from the Linker by its key string.
 * getDependencies reports those bindings so the graph can link them before use. injectMembers
 * copies each binding's get() value into the matching package-visible field of the activity, and
 * get builds a new CSActivity and injects it the same way. attach must run before getDependencies,
 * get or injectMembers, since every binding field is null until then.
 */
package com.amazon.csapp;

import com.amazon.csapp.acos.identity.AccountNotificationReceiver;
import com.amazon.csapp.acos.metrics.MetricEventManager;
import com.amazon.csapp.core.connectivity.ConnectivityChecker;
import com.amazon.csapp.core.history.ViewHistory;
import com.amazon.csapp.core.identity.AmazonAccountManager;
import com.amazon.csapp.core.kindleconnect.KindleConnect;
import com.amazon.csapp.core.kindleconnect.KindleConnectEventHandler;
import com.amazon.csapp.core.resources.ResourceManager;
import com.amazon.csapp.core.state.ActivityStateSubject;
import com.amazon.csapp.customviews.CSAppSearchResultsView;
import com.amazon.csapp.customviews.ViewFactory;
import com.amazon.csapp.search.HeaderBarSearchListener;
import com.amazon.csapp.web.CustomerCookieManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<CSActivity>} implementation which injects the dependencies of CSActivity.
 */
public final class CSActivity$$InjectAdapter extends Binding<CSActivity> implements MembersInjector<CSActivity> , Provider<CSActivity> {
  /**
   * Each field holds the resolved binding for the CSActivity field of the same name; its type
   * parameter must match the key string requested for it in attach.
   */
  private  Binding<AccountNotificationReceiver> acctReceiver;
  private  Binding<ActivityStateSubject> stateChangeSubject;
  private  Binding<AmazonAccountManager> accountManager;
  private  Binding<KindleConnect> kindleConnect;
  private  Binding<KindleConnectEventHandler> kindleConnectEventHandler;
  private  Binding<MetricEventManager> metricEventManager;
  private  Binding<ViewHistory> history;
  private  Binding<ViewManager> viewManager;
  private  Binding<ViewFactory> viewFactory;
  private  Binding<ResourceManager> resourceManager;
  private  Binding<ConnectivityChecker> connectivityChecker;
  private  Binding<HeaderBarSearchListener.Factory> searchListenerFactory;
  private  Binding<CSAppSearchResultsView.Factory> searchResultsViewFactory;
  private  Binding<CustomerCookieManager> customerCookieManager;

  public CSActivity$$InjectAdapter() {
    // The first key is the provider key, the second the members-injection key; false marks the
    // binding as not a singleton, so each get call builds a new activity, and CSActivity.class is
    // recorded as the class that requires these bindings.
    super("com.amazon.csapp.CSActivity", "members/com.amazon.csapp.CSActivity", false, CSActivity.class);
  }
  
  @Override
  @SuppressWarnings("unchecked")
  public final void attach(Linker linker) {
    // Keys are fully qualified class names; the casts are unchecked, so a key bound to a different
    // type than the field is only caught when its value is assigned in injectMembers.
    acctReceiver = (Binding<AccountNotificationReceiver>) linker.requestBinding("com.amazon.csapp.acos.identity.AccountNotificationReceiver", CSActivity.class, getClass().getClassLoader());
    stateChangeSubject = (Binding<ActivityStateSubject>) linker.requestBinding("com.amazon.csapp.core.state.ActivityStateSubject", CSActivity.class, getClass().getClassLoader());
    accountManager = (Binding<AmazonAccountManager>) linker.requestBinding("com.amazon.csapp.core.identity.AmazonAccountManager", CSActivity.class, getClass().getClassLoader());
    kindleConnect = (Binding<KindleConnect>) linker.requestBinding("com.amazon.csapp.core.kindleconnect.KindleConnect", CSActivity.class, getClass().getClassLoader());
    kindleConnectEventHandler = (Binding<KindleConnectEventHandler>) linker.requestBinding("com.amazon.csapp.core.kindleconnect.KindleConnectEventHandler", CSActivity.class, getClass().getClassLoader());
    metricEventManager = (Binding<MetricEventManager>) linker.requestBinding("com.amazon.csapp.acos.metrics.MetricEventManager", CSActivity.class, getClass().getClassLoader());
    history = (Binding<ViewHistory>) linker.requestBinding("com.amazon.csapp.core.history.ViewHistory", CSActivity.class, getClass().getClassLoader());
    viewManager = (Binding<ViewManager>) linker.requestBinding("com.amazon.csapp.ViewManager", CSActivity.class, getClass().getClassLoader());
    viewFactory = (Binding<ViewFactory>) linker.requestBinding("com.amazon.csapp.customviews.ViewFactory", CSActivity.class, getClass().getClassLoader());
    resourceManager = (Binding<ResourceManager>) linker.requestBinding("com.amazon.csapp.core.resources.ResourceManager", CSActivity.class, getClass().getClassLoader());
    connectivityChecker = (Binding<ConnectivityChecker>) linker.requestBinding("com.amazon.csapp.core.connectivity.ConnectivityChecker", CSActivity.class, getClass().getClassLoader());
    // Nested types use their binary name with a dollar sign, as here and in the
    // CSAppSearchResultsView factory key below.
    searchListenerFactory = (Binding<HeaderBarSearchListener.Factory>) linker.requestBinding("com.amazon.csapp.search.HeaderBarSearchListener$Factory", CSActivity.class, getClass().getClassLoader());
    searchResultsViewFactory = (Binding<CSAppSearchResultsView.Factory>) linker.requestBinding("com.amazon.csapp.customviews.CSAppSearchResultsView$Factory", CSActivity.class, getClass().getClassLoader());
    customerCookieManager = (Binding<CustomerCookieManager>) linker.requestBinding("com.amazon.csapp.web.CustomerCookieManager", CSActivity.class, getClass().getClassLoader());
  }
  
  @Override
  public final void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All fourteen bindings go into the members-injection set and none into getBindings, because
    // they fill fields after construction; get uses only the no-argument constructor.
    injectMembersBindings.add(acctReceiver);
    injectMembersBindings.add(stateChangeSubject);
    injectMembersBindings.add(accountManager);
    injectMembersBindings.add(kindleConnect);
    injectMembersBindings.add(kindleConnectEventHandler);
    injectMembersBindings.add(metricEventManager);
    injectMembersBindings.add(history);
    injectMembersBindings.add(viewManager);
    injectMembersBindings.add(viewFactory);
    injectMembersBindings.add(resourceManager);
    injectMembersBindings.add(connectivityChecker);
    injectMembersBindings.add(searchListenerFactory);
    injectMembersBindings.add(searchResultsViewFactory);
    injectMembersBindings.add(customerCookieManager);
  }
  
  @Override
  public final CSActivity get() {
    // Constructs with the no-argument constructor, then fills every field before returning, so
    // callers never see a partly injected activity.
    CSActivity result = new CSActivity();
    injectMembers(result);
    return result;
  }
  
  @Override
  public final void injectMembers(CSActivity object) {
    // Each get() is called at injection time; whether two activities receive the same instance
    // depends on that binding's scope, not on this method.
    object.acctReceiver = acctReceiver.get();
    object.stateChangeSubject = stateChangeSubject.get();
    object.accountManager = accountManager.get();
    object.kindleConnect = kindleConnect.get();
    object.kindleConnectEventHandler = kindleConnectEventHandler.get();
    object.metricEventManager = metricEventManager.get();
    object.history = history.get();
    object.viewManager = viewManager.get();
    object.viewFactory = viewFactory.get();
    object.resourceManager = resourceManager.get();
    object.connectivityChecker = connectivityChecker.get();
    object.searchListenerFactory = searchListenerFactory.get();
    object.searchResultsViewFactory = searchResultsViewFactory.get();
    object.customerCookieManager = customerCookieManager.get();
  }
  
}
