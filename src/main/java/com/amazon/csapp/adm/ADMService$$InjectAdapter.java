/*
 * Lets the Dagger object graph build and inject ADMService. The attach method first resolves two
 * bindings through the Linker; after that, get creates an instance with the no-argument
 * constructor and injectMembers fills it. injectMembers sets the mManager field and then hands the
 * same object to the members binding of ADMMessageHandlerBase, so the superclass's injected
 * members are filled too.
 */
package com.amazon.csapp.adm;

import com.amazon.csapp.acos.homework.HomeworkAssignmentManager;
import com.amazon.device.messaging.ADMMessageHandlerBase;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * ADMService injection adapter
 */
public final class ADMService$$InjectAdapter
        extends Binding<ADMService> implements MembersInjector<ADMService>, Provider<ADMService> {
  private Binding<HomeworkAssignmentManager> mManager;
  private Binding<ADMMessageHandlerBase> supertype;

  public ADMService$$InjectAdapter() {
    super("com.amazon.csapp.adm.ADMService", "members/com.amazon.csapp.adm.ADMService", false, ADMService.class);
  }

  @Override
  public void attach(Linker linker) {
    mManager = (Binding<HomeworkAssignmentManager>) linker.requestBinding("com.amazon.csapp.acos.homework.HomeworkAssignmentManager", ADMService.class, getClass().getClassLoader());
    supertype = (Binding<ADMMessageHandlerBase>) linker.requestBinding("members/com.amazon.device.messaging.ADMMessageHandlerBase", ADMService.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ADMService get() {
    ADMService result = new ADMService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ADMService object) {
    // Both bindings are null until attach has run, so injection must follow linking.
    object.mManager = mManager.get();
    supertype.injectMembers(object);
  }

}
