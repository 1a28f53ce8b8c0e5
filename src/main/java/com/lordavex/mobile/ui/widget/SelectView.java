/*
 * Draws a picker of concentric half-rings centred on the bottom edge, with one ring for each
 * adapter key and that key's strings laid along the ring's arc. All geometry and state live in the
 * adapter: ring sizes, the per-ring rotation offsets and the per-key selected index, and the inner
 * view reads and updates them while drawing and handling touches. A press picks a ring by its
 * distance from the bottom centre. A drag past the tap threshold rotates that ring, and a tap maps
 * the touch angle to an item index, stores it and calls dismiss. show and dismiss rotate the whole
 * view about the ring centre; when the dismiss animation ends, the view is hidden and the listener
 * receives the selection map if a ring was pressed.
 */
package com.lordavex.mobile.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectView  extends RelativeLayout{
	
	
	/**
	 * Shared by the background and text passes; each pass sets its own style and stroke width
	 * before drawing, so neither depends on the other's settings.
	 */
	private Paint paint=new Paint();
	private SelectViewAdapter adapter;

	////选取到的位置与标识//////////
	private int circleNum;
	/**
	 * Touch point from the last press or drag step, in raw view coordinates (y not flipped). Each
	 * drag step measures its rotation from here and then moves it forward, so rotation is
	 * incremental.
	 */
	private float originTouchPointX;
	private float originTouchPointY;
	///////////////////
	private boolean anitionFinish=true;
	
	/**
	 * Press position with y measured upward from the bottom edge. A later event within a squared
	 * distance of 200 (about 14 px) of it counts as a tap, and anything farther counts as a drag.
	 */
	private float oldX,oldY;
	
	//结果监听接口
	private SelectViewResultListener resultListener;
	
	
	/**
	 * Full-size transparent child that does all drawing and touch handling.
	 */
	MyView myView;
	public SelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		myView=new MyView(context);
		myView.setLayoutParams(new  RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		myView.setBackgroundColor(Color.TRANSPARENT);
		this.addView(myView);
	}
	
	/**
	 * The adapter must not be null. Passing this view back lets the adapter size the rings from
	 * this view's measured size instead of the screen width.
	 */
	public void setAdapter(SelectViewAdapter adapter){
		this.adapter=adapter;
		adapter.setServiceView(this);
		myView.invalidate();
	}
	

    /**
     * 显示弹出菜单
     */
    public void show() {
    	//若adapter为空则不显示
    	if(adapter==null||adapter.getCircleCount()==0)return ;
    	// Requests made while a show or dismiss animation is running are ignored; the flag is set
    	// again only in onAnimationEnd.
    	if(anitionFinish){
    		anitionFinish=false;
    		 AnimationSet animationset = new AnimationSet(true);
    		 // Pivot at the horizontal centre of the bottom edge, which is the common centre of
    		 // the rings, so the half-disc swings from -180 to 0 degrees into place over 500 ms.
    		 RotateAnimation animation2=new RotateAnimation(-180,0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,1.0f);
    		
    		 animation2.setDuration(500);
    		animation2.setAnimationListener(new Animation.AnimationListener() {
    			
    			@Override
    			public void onAnimationStart(Animation animation) {
    				
    				
    			}
    			
    			@Override
    			public void onAnimationRepeat(Animation animation) {
    				
    			}
    			
    			@Override
    			public void onAnimationEnd(Animation animation) {
    				anitionFinish = true;
    			}
    		});
    		
    		
    		animationset.addAnimation(animation2);
    		// Made visible before the animation starts so the animation is drawn; bringToFront
    		// then raises it above its siblings.
    		this.setVisibility(View.VISIBLE);
    		
    		this.startAnimation(animationset);
    		
    		this.bringToFront();
    	}
        
    }

	/**
     * 隐藏弹出窗口 
     */
    public void dismiss() {
    	if(anitionFinish){
    		anitionFinish=false;
    		  AnimationSet animationset = new AnimationSet(true);
    		  // Reverse swing from 0 to -180 degrees over 800 ms, pivoting on the same ring
    		  // centre.
    		  RotateAnimation animation2=new RotateAnimation(0,-180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
    		 animation2.setDuration(800);
    		animation2.setAnimationListener(new Animation.AnimationListener() {
    			
    			@Override
    			public void onAnimationStart(Animation animation) {
    			}
    			
    			@Override
    			public void onAnimationRepeat(Animation animation) {
    			}
    			
    			@Override
    			public void onAnimationEnd(Animation animation) {
    				anitionFinish=true;
    		        // Hidden only after the swing ends so the animation stays visible. The
    		        // listener fires only when the last press landed on a ring, and it gets the
    		        // adapter's live map rather than a copy made here.
    		        SelectView.this.setVisibility(View.GONE);
    		        //返回选中结果
    		        if(circleNum!=-1&&resultListener!=null){
    		        	Map<String,Integer>map=adapter.getSelectMap();
        		        resultListener.onClickDidFinishAnimationSelectItem(map);
    		        }
    		        
    			}
    		});
    		animationset.addAnimation(animation2);
    		this.startAnimation(animationset);
    	}
    	
    }



    
    private class MyView extends RelativeLayout{

		public MyView(Context context) {
			super(context);
		}


		@Override
		public boolean onTouchEvent(MotionEvent event) {
			//adapter为空时不执行监听
			if(adapter == null)return false;
			
			// y is flipped to point upward from the bottom edge, so tmp1 is the distance from the
			// ring centre. Returning true below keeps MOVE and UP events coming.
			float x=event.getX();
			float y=getMeasuredHeight()-event.getY();
			double tmp1=Math.sqrt(((x-getMeasuredWidth()/2)*(x-getMeasuredWidth()/2)+y*y));
			
			super.onTouchEvent(event);
			
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				
				oldX=x;
				oldY=y;
				//判断在哪个圆环校
				if(tmp1>adapter.getOriginWidth()&&tmp1<adapter.getOriginWidth()+adapter.getRingHeight()*adapter.getCircleCount()){
					double circleWidth=adapter.getRingHeight();
					circleNum=(int)((tmp1-adapter.getOriginWidth())/circleWidth);
					originTouchPointX=x;
					originTouchPointY=event.getY();
					
				}else{
					circleNum=-1;
				}
			}
			//////////////////////移动距离的平方小于200时视为点击/////////////////////////////////////
			if(event.getAction()==MotionEvent.ACTION_UP&&((x-oldX)*(x-oldX)+(y-oldY)*(y-oldY))<200){
				
				// A tap after a press off the rings selects nothing but still dismisses below.
				if(circleNum!=-1){
					//判断选取到该圈上的第几个数据
					List<String> list= adapter.getDataSource().get(adapter.getKeyList().get(circleNum));
					//计算文本框移动角度
					double angleWidth;
					//该圆环中线的半径
					double radius=adapter.getOriginWidth()+adapter.getRingHeight()*(circleNum+0.5);
					//该圆环可显示的最大角度
					
					double canShowAngle=180;
					if(radius>getMeasuredWidth()/2){
						// When the ring's midline is wider than half the view, the side edges clip
						// it. acos(halfWidth/radius) is the hidden angle at each end. Example:
						// width 900 and radius 500 give acos(0.9) = 25.8°, so about 128.3° stays
						// visible.
						canShowAngle = 180-2*Math.acos(getMeasuredWidth()/2.0/radius)*180/Math.PI; //勾股定理计算出完全可显示文字的角度
					}
					//单个文本框所占的角度
					angleWidth=(adapter.getTextViewWidth(circleNum)/(radius*Math.PI))*180;
					//当前圆划所共有的圆弧大于一个文本框的宽度--按文本框数目平均瓜分
					if(list.size()*angleWidth<canShowAngle){
						angleWidth=canShowAngle/list.size();
					}
					//通过反三角函数求出角度 0~180°
					double degrees =  Math.acos((getMeasuredWidth()/2-x)/Math.sqrt((x-getMeasuredWidth()/2)*(x-getMeasuredWidth()/2)+y*y))*180/Math.PI ;
					
					degrees-= adapter.getAngleWithCircleNum(circleNum);
					//便宜量（-完全显示/2的部分）
					degrees-=(180-canShowAngle)/2;
					//起始位置 在图中起始位置 例如(-120~-180 n=0)
					int n=(int)(degrees/angleWidth);
					// Skips taps before the first slot or past the last item.
					if(degrees>0&&n<list.size()){
						adapter.setSelectSection(adapter.getKeyList().get(circleNum), n);
						invalidate();
						if(resultListener!=null)
						{
							String sName = adapter.getKeyList().get(circleNum);
							Map<String,Integer> serviceMap = adapter.getSelectMap();
							serviceMap.put(sName, n);
						}
						
					}
					
				}

				
				// Every tap dismisses, whether or not an item was chosen.
				dismiss();
			}
			//////////////////////移动距离的平方不小于200时视为拖动/////////////////////////////////////
			if(event.getAction()==MotionEvent.ACTION_MOVE&&((x-oldX)*(x-oldX)+(y-oldY)*(y-oldY))>=200&&circleNum!=-1){
				
				//通过反三角函数求出角度 0~180°
				double degrees =  Math.acos((x-getMeasuredWidth()/2)/Math.sqrt((x-getMeasuredWidth()/2)*(x-getMeasuredWidth()/2)+y*y))*180/Math.PI ;
				//计算偏移量
				float xx=originTouchPointX-getMeasuredWidth()/2;
				float yy=originTouchPointY-getMeasuredHeight();
				degrees= Math.acos(xx/Math.sqrt(xx*xx+yy*yy))*180/Math.PI-degrees;
				//该圆环中线的半径
				double tmp=adapter.getOriginWidth()+adapter.getRingHeight()*(circleNum+0.5);
				//该圆环可显示的最大角度
				double canShowAngle=180;
				if(tmp>getMeasuredWidth()/2){
					canShowAngle = 180-2*Math.acos(getMeasuredWidth()/2.0/tmp)*180/Math.PI; //勾股定理计算出完全可显示文字的角度
				}
				List<String> list= adapter.getDataSource().get(adapter.getKeyList().get(circleNum));
				//计算文本框移动角度
				double angle;
				angle=(adapter.getTextViewWidth(circleNum)/(tmp*Math.PI))*180;
				//当前圆划所共有的圆弧大于一个文本框的宽度--按文本框数目平均瓜分
				if(list.size()*angle<canShowAngle){
					angle=canShowAngle/list.size();
				}
				
				////////额外处理////////////
				//如果平移角度为正值 且->  右边角度刚好能拉到零度，则添加剩余量即可
				if(degrees>0){
					if(adapter.getAngleWithCircleNum(circleNum)+degrees>=0){
						degrees=-adapter.getAngleWithCircleNum(circleNum);
					}
				}else 
				//如果平移角度为负值 且->  左边角度刚好能拉到末尾角度，则添加剩余量即可
				if (degrees<0) {
					if((canShowAngle-adapter.getAngleWithCircleNum(circleNum))-degrees>=angle*list.size()){
						degrees=(canShowAngle-adapter.getAngleWithCircleNum(circleNum))-angle*list.size();
					}
				}
				//增加角度量
			adapter.addAngleWithCircleNum(circleNum, degrees);
				// Moves the reference point so the next MOVE rotates only by the new movement.
				originTouchPointX=x;
				originTouchPointY=event.getY();
			
				invalidate();
			} 
			
			return true;
		}
		
		@SuppressLint("NewApi")
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			
			if(adapter == null)return;
		
			// Moves the origin to the bottom centre; arcs from 180° sweeping 180° then draw the
			// upper half of each ring.
			canvas.translate(getMeasuredWidth()/2, getMeasuredHeight());
			
			//画框
			drawBackGround(canvas);
			//画文字
			drawTextView(canvas);
			
			
		}
		
		
		//画背景圆圈
		private void drawBackGround(Canvas canvas){
			
			canvas.save();
			int ringWidth=adapter.getRingHeight();
			//设置画笔样式 设置画笔宽度为圆圈的宽度
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(ringWidth);
			//设置抗锯齿
			paint.setAntiAlias(true);
		
			//背景颜色
			List<Integer> list=adapter.getBackGroundColor();
			// Outer rings come first. Ring i is stroked on radius origin+ringWidth*(i+0.5), so it
			// covers the same band the touch code tests. Colours are read by ring index, so the
			// list needs one entry per ring.
			for (int i = adapter.getCircleCount()-1; i >= 0; i--) {

				//游标宽度+1 避免圆环之间出现缝隙
				paint.setStrokeWidth(ringWidth+1);
				paint.setColor(list.get(i));
				//圆环的半径
				int radius = adapter.getOriginWidth()+ringWidth*i+ringWidth/2;
				//绘制圆弧 圆弧必须包含在该矩形中 若要画弧度 使圆弧的起点和终点与文本中心点保持水平的话 则top=left bottom=right
				RectF oval = new RectF(-radius, -radius, radius, radius);
				canvas.drawArc(oval, 180, 180, false, paint);
				
			}
			
			
			canvas.restore();
		}
	////////////////////文字处理/////////////////////////////////////////////////////////////////////////////////////
		/**
		 * 画文字
		 *      @param canvas
		 */
		private void drawTextView(Canvas canvas){
			//保存
			canvas.save();
			//设置样式与字体大小
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(1);
			paint.setTextSize(adapter.getTextSize());
			//偏移量
			int offset=adapter.getOriginWidth()-adapter.getRingHeight()/2;
			//循环画轴上相应位置的文字
			for (int i = 0; i < adapter.getKeyList().size(); i++) {
				//这一圈的半径
				offset+= adapter.getRingHeight();
				//这一圈的数据集合
				List<String> list= adapter.getDataSource().get(adapter.getKeyList().get(i));
				//圆环可显示的圆弧角度
				double canShow=180;
				if(offset>getMeasuredWidth()/2){
					canShow = 180-Math.acos(getMeasuredWidth()/2.0/offset)*2*180/Math.PI; //勾股定理计算出完全可显示文字的角度
					
				}
				//计算文本框移动角度
				double angleWidth=(adapter.getTextViewWidth(i)/(offset*Math.PI))*180;
				//当前圈可显示的元素个数
				int rest=(int) (canShow/angleWidth);
				//防止因为像素点小数损失出现的像素距离错误
				if((rest+2)*angleWidth<360){
					rest+=2;
				}else if((rest+1)*angleWidth<360){
					rest+=1;
				}
				//根据偏移角度计算第一个显示的元素下标
				int beginNum=(int) (-adapter.getAngleWithCircleNum(i)/angleWidth);
				if(beginNum<0){
					beginNum=0;
				}
				//////防止不足以绘制完全该圈的所有文字////
				int end= list.size()-beginNum;
				// Caps the count at the remaining items so list.get(j+beginNum) stays in range.
				if(rest>end){
					rest=end;
				}
				if(adapter.getDataSource().get(adapter.getKeyList().get(i)).size()*angleWidth<canShow){
					angleWidth=canShow/adapter.getDataSource().get(adapter.getKeyList().get(i)).size();
				}
				//转换宽度显示至圆弧角度
				//圆弧偏移量
				double offsetAngle=adapter.getAngleWithCircleNum(i);
				if(offsetAngle<0){
					offsetAngle=offsetAngle%angleWidth;
				}
				for (int j=0;j<rest;j++) {
					//矩形声明
					Rect rect = new Rect();
					
					//若该区域被选取到颜色则改变
					if(adapter.getSelectMap().get(adapter.getKeyList().get(i))!=null&& adapter.getSelectMap().get(adapter.getKeyList().get(i))== beginNum+j){
						paint.setColor(adapter.getSelectedTextColor());
					}else{
						paint.setColor(adapter.getUnSelectedTextColor(i, j));
					}

					//计算出文字应包含的长度
					paint.getTextBounds(list.get(j+beginNum), 0, list.get(j+beginNum).length(), rect);
					//计算出需要显示文字的弧度
					int degree = (int) (rect.width()*180/(offset*Math.PI))+2;
					//文本路径
					Path path= new Path();
					//绘制文本的路径通过该矩形生成的有长宽的圆弧(顺时针路径)
					RectF oval = new RectF(-offset, -offset, offset, offset);
					//路径对象获取圆弧
					path.addArc(oval, (int)(-180+j*angleWidth+(180-canShow)/2+offsetAngle+(angleWidth-degree)/2), degree);
					/*
					 * 在 public void drawTextOnPath (String text, Path path, float hOffset, 
                     * float vOffset, Paint paint)
					 * 根据路径绘制文本，这里自定义的路径是圆形
					 * hOffset：文本相对于路径在X轴的偏移大小
					 * vOffset：文本相对于路径在Y轴的偏移大小
					 */
					
					canvas.drawTextOnPath(list.get(j+beginNum), path, 0, adapter.getTextSize()/2, paint);
					
				}
			}
			canvas.restore();
		}
		
		
		
	}
    
    
    
    
    
    
    
    
    
	//////////////////////////抽象适配器/////////////////////////////////////
    public static abstract class SelectViewAdapter {
    	
    	
    	/**
    	 * Set from the subclass in the constructor and may be null. setSelectSection writes to it
    	 * directly, so the map must already exist from setSelectMap or an earlier getSelectMap
    	 * call.
    	 */
    	private Map<String, Integer> mySelectMap;
    	private SelectView serviceView;
    	/**
    	 * setSelectMap runs here, before the subclass's field initializers, so it cannot rely on
    	 * them.
    	 */
    	public SelectViewAdapter(Context context){
    		this.mContext=context;
    		mySelectMap=setSelectMap();
    	}
    	/************配置方法******************/
    	/**
    	 * 获取选取的map值  String对应keyList的值 String对应 dataSource中对应key的键值
    	 * @return Map 禁止返回空值
    	 * //若不需要默认选中项则直接new Map对象   （将赋值传递给地址，然后将此参数传递给父类 赋值给成员变量mySelectMap）
    	 */
    	public Map<String,Integer> getSelectMap(){
    		/**
    		 * 当用户把map传入时则直接返回，如果没有传入则默认0.
    		 */
    		if(mySelectMap==null){
    			// With no supplied map, every key starts at index 0.
    			mySelectMap= new HashMap<String, Integer>();
    			for (int i = 0; i < getCircleCount(); i++) {
    				mySelectMap.put(getKeyList().get(i), 0);
				}
    		}
    		return mySelectMap;
    	};
    	
    	 
    	/**
    	 * 设置选中项的默认值
    	 * @return Map<String,Integer> 当地址为空时会生成默认值为0 的默认选择值（传入值为key对应内容index）
    	 */
    	public abstract Map<String,Integer> setSelectMap();
    	
    	/**
    	 * 用于设置选项的 
    	 * @param key map的键值（String）
    	 * @param selectNum value的值（Integer）
    	 */
    	public void setSelectSection(String key,Integer selectNum){
    			mySelectMap.put(key, selectNum);
    	};
    	
    	/**
         * key用于标识第几圈的值
         * @return List
         */
        public abstract List<String> getKeyList();
        
    	/**
    	 * 获取展示数据，获取以String为键值的Map
    	 * @return Map
    	 */
        public abstract Map<String, List<String>> getDataSource();    
        
        
        /**
         * Rotation per ring index, in degrees, created on first use with every ring at 0. The drag
         * clamps keep the values at or below 0.
         */
        @SuppressLint("UseSparseArrays")
		public void addAngleWithCircleNum(int num,Double angle){
        	//第一次赋值 包含初始化一个map对象
        	if(angleMap==null){
        		angleMap=new HashMap<Integer, Double>();
        		for (int i = 0; i < getCircleCount(); i++) {
        			angleMap.put(i, 0.0);
				}
        	}
        	angleMap.put(num, angleMap.get(num)+angle);
        }
        
        /**
         * Before any drag, every ring reads as unrotated.
         */
        public double getAngleWithCircleNum(int num){
        	if(angleMap!=null){
        		return angleMap.get(num);
        	}else {
				return 0;
			}
        
        }
        /**
		 * 获取未选中项的文字颜色
		 * @param innerIndex 圈数，i为轴心开始
		 * @param outerIndex 列表内部的项数
		 */
		public  int getUnSelectedTextColor(int innerIndex, int outerIndex){
			return Color.WHITE;
		};
		
		/**
		 * 获取选择项的文字颜色
		 * @return int 当前选项颜色
		 */	
		public  int getSelectedTextColor(){
			return Color.RED;
		};
		
		
		/**
		 * 返回背景图颜色集
		 * @return
		 */
		public List<Integer> getBackGroundColor(){
			List<Integer> list = new ArrayList<Integer>();
	    	list.add(0xfffdd1ae);//fdd1ae
	    	list.add(0xfffdba86);//fdba86
	    	list.add(0xffffa45e);//ffa45e
	    	list.add(0xfffe8c36);//fe8c36
	    	list.add(0xfffe8c36);//fe8c36
	    	list.add(0xfffe8c36);//fe8c36
	    	list.add(0xffeb8e55);//eb8e55
	    	list.add(0xff708069);//708069
	    	list.add(0xfffaebd7);//faebd7
	    	list.add(0xff7fffd4);//7fffd4
	    	list.add(0xffb0e0e6);//b0e0e6
	    	list.add(0xffb0171f);//b0171f
	    	list.add(0xffff00ff);//加粗紫色
	    	return list;
		 }
		
		
		//***************自用获取方法**************************/
        private Map<Integer,Double> angleMap;
		/**
    	 * 返回环形圆环数目
    	 * @return
    	 */
    	public int getCircleCount(){
    		if(getDataSource()!=null){
    			return getDataSource().size();
    		}else {
				return 0;
			}
    		
    	}
    	
    	/**
    	 * One ninth of the smaller measured side, e.g. 600/9 = 66. Without a view, it falls back
    	 * to screen width, which needs mContext to be an Activity.
    	 */
    	public int getRingHeight(){
			if(serviceView!=null){
				
				if(serviceView.getMeasuredWidth()>serviceView.getMeasuredHeight()){
					return serviceView.getMeasuredHeight()/9;
				}else {
					return serviceView.getMeasuredWidth()/9;
				}
				
			}else{
				DisplayMetrics dm = new DisplayMetrics();
				((Activity) mContext).getWindowManager().getDefaultDisplay()  
		                .getMetrics(dm);  
				return dm.widthPixels/9;
			}
    		
    	}
    	
    	/**
    	 * 获取开始位置半径
    	 * @return int
    	 */
    	public int getOriginWidth(){
    		// Radius of the empty centre, a quarter of the smaller side, e.g. 600/4 = 150. It uses
    		// the same Activity fallback.
    		if(serviceView!=null){
    			
    			if(serviceView.getMeasuredWidth()>serviceView.getMeasuredHeight()){
    				return serviceView.getMeasuredHeight()/4;
    			}else {
					return serviceView.getMeasuredWidth()/4;
				}
    			
				

			}else{
				DisplayMetrics dm = new DisplayMetrics();
				((Activity) mContext).getWindowManager().getDefaultDisplay()  
		                .getMetrics(dm);  
		    	return dm.widthPixels/4;
			}
    		
    	}
    	public float getTextSize(){
    		// Integer division happens before conversion, e.g. 66/3 gives 22.0.
    		return getRingHeight()/3;
    	}
    	/**
    	 * 获取对应列表中字符串需要显示的宽度(返回一个整数)
    	 *      @param innerIndex 循环圈数
    	 * @return
    	 */
		public int getTextViewWidth(int innerIndex){
    		// Widest string in the ring plus 30 px of gap. Starting at 1 means an empty list
    		// yields 31.
    		int width=1;
    		if(getDataSource()!=null){
    			Paint paint = new Paint();
        		paint.setTextSize(getTextSize());
        		//此处用于生成自动宽度
    			List<String> list = getDataSource().get(getKeyList().get(innerIndex));//获取具体要生成的列表
    			//声明矩形  此处用于测算文字宽度
    			Rect rect=new Rect();
    			//循环获取列表中所有的文字的宽度
    			for (String str : list) {
    				paint.getTextBounds(str, 0, str.length(), rect);
    				if(width<rect.width()){
        				width=rect.width();
        			}
    	    		
    			}
    			
    		}
    		//预留缝隙 30
    		return width+30;
    	}
    	
    	
    	

		/**
		 * Used here only for the screen-metrics fallback when no view has been attached.
		 */
		protected Context mContext;//Context对象
    	
    	
		//***************自用获取方法**************************/
    	
      
            
        /**
         * 内部方法
         * @param view
         */
    	public void setServiceView(SelectView view){
    			// Called by SelectView.setAdapter.
    			this.serviceView=view;		
    	};
    	
    }
    
    
    //////////////////////////抽象适配器/////////////////////////////////////
    
    
    
    /////////////////////监听/////////////////////
    public interface SelectViewResultListener{
    	/**
    	 * Called after the dismiss animation with the adapter's live key-to-index map.
    	 */
    	public void onClickDidFinishAnimationSelectItem(Map<String,Integer>selectMap);
    }
    
    
    ///设置监听//////
    public void setSelectViewResultListener(SelectViewResultListener resultListener){
    	this.resultListener=resultListener;
    }
}
