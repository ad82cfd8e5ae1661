/*
 * Base activity that makes every framework lifecycle callback final, so subclasses customise
 * behaviour only through the empty hook methods declared here. Each callback first calls the
 * superclass, then the matching hook, then broadcasts the event through the WingLifecycleManager
 * singleton, so listeners see the state after the subclass has done its work. Creation also
 * registers the activity with the WingRegistry singleton before the created event is dispatched.
 * Start-up milestones are recorded through Tracer sections and LaunchTracker marks.
 */
package anan.com.blm.business.wing;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.fragment.app.FragmentActivity;

import unnamed.LaunchTracker;
import unnamed.Tracer;
import unnamed.WingCallback;
import unnamed.WingLifecycleManager;
import unnamed.WingRegistry;

/**
 * @brief 机翼activity基础类
 */
public class WingActivity  extends FragmentActivity {

      /**
       * Runs from onCreate(Bundle) after super.onCreate and inside the "onActivityCreate" trace
       * section; the bundle is the saved instance state, which Android passes as null on a first
       * launch.
       */
      public void initPage(Bundle bundle){

      }

      /**
       * Runs only from the persistable onCreate overload, which never calls initPage, so a
       * subclass that uses both creation paths must set up its page in both hooks.
       */
      public void initWithState(Bundle bundle,PersistableBundle persistableBundle){

      }
      
      public void releaseResources(){

      }
      
      public void handleIntent(Intent intent){
        
      }
      
      public void pauseTasks(){
        
      } 
      
      public void reloadPage(){
        
      }
      
      public void resumeTasks(){
        
      }
      
      public void startTasks(){
        
      }
    
      public void stopTasks(){
        
      }
      
      public void handleActivityResult( int requestCode,int resultCode, Intent data ){
        
      }
      
      /**
       * Adds the callback to the shared WingRegistry singleton rather than to this activity
       * instance.
       */
      public void registerCallback(WingCallback callback){
        WingRegistry.getInstance().addCallback(callback);
      }

     
      /**
       * Final so the manager dispatch cannot be bypassed; subclasses react to results through
       * handleActivityResult, which runs before the manager is told.
       */
      @Override
      public final void onActivityResult(int requestCode,int resultCode, Intent data ){
        super.onActivityResult(requestCode,resultCode,data);
        handleActivityResult(requestCode,resultCode,data);
        WingLifecycleManager.getInstance().dispatchActivityResult(requestCode,resultCode,data);
      }
      
      @Override
      public final void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        handleIntent(intent);
        WingLifecycleManager.getInstance().dispatchNewIntent(intent);
      }
    
      /**
       * Subclass set-up is traced in its own section, separate from the registry and manager work
       * that follows, so the two costs can be told apart.
       */
      @Override
      public final void onCreate(Bundle bundle){
        super.onCreate(bundle);
        Tracer.beginSection("onActivityCreate");
        LaunchTracker.mark("WingActivity-onCreate");
        initPage(bundle);
        Tracer.endSection();
        Tracer.beginSection("WingActivityCreate");
        WingRegistry.getInstance().addActivity(this);
        WingLifecycleManager.getInstance().dispatchActivityCreated(this);
        LaunchTracker.mark("WingActivity-onCreated");
        Tracer.endSection();
        Tracer.beginSection("WingElse");
      }

      /**
       * Unlike the single-argument overload, this path adds no Tracer sections or LaunchTracker
       * marks, but it still registers the activity and dispatches the created event.
       */
      @Override
      public final void onCreate(Bundle bundle, PersistableBundle persistableBundle){
        super.onCreate(bundle,persistableBundle);
        initWithState(bundle,persistableBundle);
        WingRegistry.getInstance().addActivity(this);
        WingLifecycleManager.getInstance().dispatchActivityCreated(this);
      }
      
      /**
       * Subclass resources are released before listeners receive the destroyed event.
       */
      @Override
      public final void onDestroy(){
        super.onDestroy();
        releaseResources();
        WingLifecycleManager.getInstance().dispatchActivityDestroyed(this);
      }
      
      @Override
      public final void onPause(){
        super.onPause();
        pauseTasks();
        WingLifecycleManager.getInstance().dispatchActivityPaused(this);
      }
      
      @Override
      public final void onRestart(){
        super.onRestart();
        reloadPage();
        WingLifecycleManager.getInstance().dispatchActivityRestarted(this);
      }
      
      /**
       * The resumed mark comes after dispatch, so the time recorded includes listener work.
       */
      @Override
      public final void onResume(){
        super.onResume();
        resumeTasks();
        WingLifecycleManager.getInstance().dispatchActivityResumed(this);
        LaunchTracker.mark("WingActivity-onResumed");
      }
      
      /**
       * The started mark is likewise recorded after the hook and all listeners have run.
       */
      @Override
      public final void onStart(){
        super.onStart();
        startTasks();
        WingLifecycleManager.getInstance().dispatchActivityStarted(this);
        LaunchTracker.mark("WingActivity-onStarted");
      }
      
      @Override
      public final void onStop(){
        super.onStop();
        stopTasks();
        WingLifecycleManager.getInstance().dispatchActivityStopped(this);
      }
}
