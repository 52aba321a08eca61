/*
 * Gives every screen a shared load cycle. setContentView fills static UI, then a LoadThread runs
 * LoadData off the main thread. Messages to _handler call LoadDataBegin, then LoadDataFinish
 * (which calls FillUI) and LoadDataErro on the handler's thread. Subclasses override LoadData for
 * blocking work and the other hooks for UI. Message codes are 0 for begin, 1 for finish, 2 for the
 * error toast and 3 for a plain toast. onPause and onResume also report to MobclickAgent and
 * UmsAgent.
 */
package com.calbedor.carpark.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.widget.Toast;

import com.calbedor.ums.UmsAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * Activity 基类
 *
 */

public   abstract   class   BaseActivity  extends Activity{

    public   int  TAG = 0 ;
    
    public  String LOGTAG  = "BaseActivity";
    protected  boolean mIsFirst =  true ;     
     
    
    @Override
    public   void  onCreate(Bundle savedInstanceState) {
        super .onCreate(savedInstanceState);
        mIsFirst = true ;        
    }

  	@Override
  	public void finish() {
  		super .finish();
  	}  
	
    @Override
     protected   void  onDestroy() {
        super .onDestroy();
    }
    
    @Override  
    protected  void  onPause() {  
        super .onPause();  
        MobclickAgent.onPause(this);  
        UmsAgent.onPause(this);
    }  
      
    @Override  
    public   void  onResume() {  
        super .onResume();  
        MobclickAgent.onResume(this);  
        UmsAgent.onResume(this);
    }  

    @Override
     public   boolean  onCreateOptionsMenu(Menu menu) {
         return   super .onCreateOptionsMenu(menu);
    }
    
    @Override 
     public   boolean  onMenuOpened( int  featureId, Menu menu) {

        return  true ;
    }

      
     protected   void  initSkin()
    {

    }
     
     /**
      * Every call fills the static UI and starts a new load thread, so calling it twice loads
      * twice. An inflation error reaches the caller before the static UI is filled.
      */
     public   void  setContentView( int  layoutResID) {
 		try {
 			super .setContentView(layoutResID);
 		} catch (Exception e) {
 			throw e;
 		} 
         
        FillStaticUIData();

        new  LoadThread().start();
    } 

    public   void  setTitle(String titleText)
    {

    }

    
    /**
     * On a MgrException, the thread sends 1 before the error, so FillUI still runs on a failed
     * load, followed by LoadDataErro and the toast. Any other exception from LoadData ends the
     * thread with only message 0 sent.
     */
    private   class  LoadThread extends  Thread {
         public   void  run() {
            _handler.sendEmptyMessage( 0 );

             try   {
                 BaseActivity.this.LoadData();
            } catch  (MgrException ex) {
                _handler.sendEmptyMessage( 1 );
                showException(ex);
                return ;
            }            
            try   {
                _handler.sendEmptyMessage( 1 );
            } catch  ( Exception ex) {

            }
        }
    }
    
     /**
     * 刷新数据
     */
     public   void  reLoadData() {
        // Starts another thread without stopping earlier ones, so two quick calls run LoadData
        // twice and deliver both sets of messages.
        new  LoadThread().start();
    }

     /**
      * Posts message 2, which the handler turns into LoadDataErro and a fixed toast. It can be
      * called from any thread because it only sends a message.
      */
     public   void  showException(Exception ex) {
        ex.printStackTrace();
        Message message =  new  Message();
        message.what =  2 ;
        Bundle bundle =  new  Bundle();  
        bundle.putString( "err" , ex.toString());  
        message.setData(bundle);  
        _handler.sendMessage(message);
    }
     
     protected   void  showException( final  String err)
    {
        Message message =  new  Message();
        message.what =  2 ;
        Bundle bundle =  new  Bundle();  
        bundle.putString( "err" , err);  
        message.setData(bundle);  
        _handler.sendMessage(message);
    }
     
          
     protected   void  showMsg( final  String msg)
    {
        Message message =  new  Message();
        message.what =  3 ;
        Bundle bundle =  new  Bundle();  
        bundle.putString( "msg" , msg);  
        message.setData(bundle);  
        _handler.sendMessage(message);
    }   
    
     /**
     * 加载数据
     */
     public   void  LoadData()  throws  MgrException {   
 
    }
     /**
     * 加载数据开始
     */
     public   void  LoadDataBegin()
    {

    }

     /**
     * 数据加载成功
     */
     public   void  LoadDataFinish() {
         // Runs on the handler's thread. An exception from FillUI is caught and shown with the
         // same toast as a failed request instead of propagating.
         try   {
            FillUI();
        } catch  ( final  Exception ex) {
        	Toast.makeText(BaseActivity. this , "网络请求失败，请重试" ,
   					 Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

     /**
     * 根据请求数据 填充UI
     */
     public   void  FillUI()
    {
    }

     /**
     * 数据加载失败
     */
    public   void  LoadDataErro() {

    }

    /**
     * 填充静态数据
     */
     public   void  FillStaticUIData()
    {

    }

     /**
     * 返回handler
     */
     public  Handler getHander()
    {
         return  _handler;
    }
     
     /**
      * Sends an empty message 2, which gives the same LoadDataErro call and fixed toast as
      * showException.
      */
     protected   void  sendErroMsg( final  String err)
    {

    	_handler.sendEmptyMessage( 2 );
    }

  	/**
  	 * 弹窗
  	 * @param type 窗口类型
  	 */
  	public   void  popWindow( int   type ) { 
  	
  	}	
  	
    /**
     * 页面所有控件加载都集中到当前handler中
     */
    private  Handler _handler =  new  Handler() {
        // _handler is created at field initialisation with the no-argument Handler constructor, so
        // it binds to the looper of the thread that constructs the activity; messages from
        // LoadThread are handled there.
        public   void  handleMessage(Message msg) {  
            
  			switch (msg.what) {
  			case 0:
  				LoadDataBegin();
  				break;
  				
  			case 1:
  				LoadDataFinish();
  				break;
  				
  			case 2:
  					LoadDataErro();
  				Toast.makeText(BaseActivity. this , "网络请求失败，请重试" ,
  						 Toast.LENGTH_SHORT).show();
  				break;
  				
  			case 3:
  				String str_msg = msg.getData().getString("msg");
  				// A null or empty msg shows nothing.
  				if ((str_msg != null) && (!str_msg.equals(""))) {
  					Toast.makeText(BaseActivity. this , str_msg,
  							Toast.LENGTH_SHORT).show();
  				}
  				break;
  				
  			}          	

        }

    };
}
