/*
 * Gives fragments the same load cycle as the activity base. onActivityCreated fills static UI and
 * starts a LoadThread. That thread runs LoadData in the background and posts codes 0, 1, 2 and 3
 * to _handler. The handler then calls LoadDataBegin, LoadDataFinish with FillUI, LoadDataErro and
 * the toasts on its own thread. Subclasses override LoadData for blocking work and the remaining
 * hooks for UI.
 */
package com.calbedor.carpark.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

public class BaseFragment extends Fragment {
	
	protected Activity mActivity;
	protected View rootview;	

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	// Static UI is filled on this thread before the load thread starts, so it is in place
    	// before any load message is handled.
    	super.onActivityCreated(savedInstanceState);
    	
    	FillStaticUIData();

    	LoadDataStart();     
    }
    
  
    /**
     * 网络请求错误
     * @param ex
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
     * 加载数据开始
     */
     public   void  LoadDataStart() {
        // LoadDataStart and reLoadData each start a new thread without stopping a running one, so
        // loads can overlap and both deliver messages.
        new  LoadThread().start();
    }
    
    
    /**
     * On a MgrException, message 1 is sent before the error, so FillUI runs on a failed load and
     * LoadDataErro follows. Other exceptions leave only message 0 sent.
     */
    private   class  LoadThread extends  Thread {
         public   void  run() {
            _handler.sendEmptyMessage( 0 );

             try   {
                 BaseFragment.this.LoadData();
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
     * 数据加载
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
         // request-failure toast instead of propagating.
         try   {
            FillUI();
        } catch  ( final  Exception ex) {
        	Toast.makeText(getActivity(), "网络请求失败，请重试" ,Toast.LENGTH_SHORT).show();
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
     * 刷新数据
     */
     public   void  reLoadData() {
        new  LoadThread().start();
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
    
     protected   void  sendErroMsg( final  String err)
    {
    	// Sends an empty message 2, which produces LoadDataErro and the fixed failure toast.
    	_handler.sendEmptyMessage( 2 );
    }    
    
    /**
     * 页面所有控件加载都集中到当前handler中
     */
    private  Handler _handler =  new  Handler() {
        // _handler is built at field initialisation with the no-argument Handler constructor, so
        // it binds to the looper of the thread that creates the fragment; LoadThread messages are
        // handled there.
        public   void  handleMessage(Message msg) {  
            // A load that ends after the fragment has left its activity has no screen to show.
            if (getActivity() == null) {
                return;
            }
  			switch (msg.what) {
  			case 0:
  				LoadDataBegin();
  				break;
  				
  			case 1:
  				LoadDataFinish();
  				break;
  				
  			case 2:
  					LoadDataErro();
  				Toast.makeText(getActivity(), "网络请求失败，请重试" ,
  						 Toast.LENGTH_SHORT).show();
  				break;
  				
  			case 3:
  				String str_msg = msg.getData().getString("msg");
  				// A null or empty msg shows nothing.
  				if ((str_msg != null) && (!str_msg.equals(""))) {
  					Toast.makeText(getActivity(), str_msg,
  							Toast.LENGTH_SHORT).show();
  				}
  				break;
  				
  			}          	

        }

    };
    
    
	
	/*
	 * 打开menu
	 */
	public void onMenuOpened() {
	
	}
		
	/*
	 * 关闭menu
	 */
	public void onMenuClosed() {
	
	}	
	
	public void onWindowFocusChanged(boolean hasFocus) {
	}
	
	public void onNewIntent(Intent intent) {
	}


}
