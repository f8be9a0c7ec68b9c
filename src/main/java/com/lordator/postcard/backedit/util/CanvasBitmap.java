/*
 * Renders the back of a postcard as a new ARGB_8888 bitmap: a template image is copied onto a
 * canvas, then six code digits, nickname, sender, recipient, company and blessing are drawn over
 * it, each only when its argument is non-null. Positions and text sizes are fixed reference units
 * scaled by the template's width and height, so the layout keeps its proportions at any template
 * size. getMobanBitmap or getMobanBitmap_White load the template that both render methods take;
 * the two render methods differ only in a few constants and paint flags.
 */
package com.lordator.postcard.backedit.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.lordator.base.utils.FileUtils;
import com.lordator.postcard.R;

import java.io.InputStream;

/**
 * @说明：画布的类，此类实现真实邮寄的图片的功能。
 */
public class CanvasBitmap {
	public Bitmap toConformBitmap(Context mContext, String toAddress, String toRealname, String myRealname, String myAddress, String myZipcode,
								  String blessing, String toZipcode1, String toZipcode2, String toZipcode3, String toZipcode4, String toZipcode5, String toZipcode6,
								  String company, Bitmap mMobanBitmap, String nickName)
	{
		//抽取好心祝语
		String blessingText = null;
		if(blessing != null){
			// The prefix is a line break plus nine spaces, 11 characters in all, so the blessing
			// starts on the layout's second line with an indent; these 11 characters also count
			// toward the line estimate further down.
			blessingText = "\r\n         "+blessing;
		}
		int w = mMobanBitmap.getWidth();
		int h = mMobanBitmap.getHeight();
		// A template reporting zero or negative size falls back to 600x406, so createBitmap still
		// gets positive dimensions; the worked numbers below use this size.
		if (w <= 0 || h <= 0){
			w = 600;
			h = 406;
		}
		Bitmap icon = Bitmap.createBitmap(w, h, Config.ARGB_8888);	
		Canvas canvas = new Canvas(icon);//初始化画布绘制的图像到icon上		
		Paint mobanBitmapPaint = new Paint();//建立画笔
		
		/**
		 * 绘制背景。
		 */
		Rect mSrc = new Rect(0,0,w,h);//创建一个指定的新矩形的坐标（ ） 
		Rect mDst = new Rect(0,0,w,h);//创建一个指定的新矩形的坐标（ ） 
		
		
		// Source and destination rectangles are equal, so the template is copied pixel for pixel
		// with no scaling.
		canvas.drawBitmap(mMobanBitmap, mSrc,mDst, mobanBitmapPaint);
//		校对浮点数
		float fw = w;
		float fh = h;
		
		float fw_up = 259.0F;
		float fh_up = 1748.0F;		
	    // Baseline of the code digits is 259/1748 of the height: 259*406/1748 ≈ 60.2 px for the
	    // fallback size.
	    float zipcodePosition = (fw_up*fh/fh_up);
		float fy_up = 1784;
		// The digit x scale divides the width by 1784, while every other item divides x by fh_up
		// (1748) and y and text size by fh_qian (1181).
		float fx = (fw/fy_up);		
		float fh_qian = 1181.0F;
		//绘制单号
		Paint mPaint=new Paint();

		// mPaint gets its size, colour and centre alignment only inside this branch; digits two to
		// six reuse mPaint as left here, so when toZipcode1 is null they draw with mPaint's
		// default settings.
		if(toZipcode1 != null){
		    float fs = 50.0F;
		    // Text size follows the height: 50*406/1181 ≈ 17.2 px. Digit centres sit at 190 to 790
		    // reference units, 120 apart; the first lands at 190*600/1784 ≈ 63.9 px.
		    float fsw = (fs*fh/fh_qian);
		    mPaint.setTextSize(fsw);                      //设置字体的大小
		    mPaint.setColor(Color.BLACK);
		    mPaint.setTextAlign(Align.CENTER);
		    float zipcodePx = (190*fx);
            canvas.drawText(toZipcode1, zipcodePx, zipcodePosition, mPaint);    //-----单号第①个
		}
		if(toZipcode2 != null){
			float zipcodePx = (310*fx);
			canvas.drawText(toZipcode2, zipcodePx, zipcodePosition, mPaint);    //-----单号第②个
		}
		if(toZipcode3 != null){
			float zipcodePx = (430*fx);
			canvas.drawText(toZipcode3, zipcodePx, zipcodePosition, mPaint);    //-----单号第③个
		}
		if(toZipcode4 != null){
			float zipcodePx = (550*fx);
			canvas.drawText(toZipcode4, zipcodePx, zipcodePosition, mPaint);    //-----单号第④个
		}
		
		if(toZipcode5 != null){
			float zipcodePx = (670*fx);
        	canvas.drawText(toZipcode5, zipcodePx, zipcodePosition, mPaint);    //-----单号第⑤个
		}
		   
		if(toZipcode6 != null){
			float zipcodePx = (790*fx);
			canvas.drawText(toZipcode6, zipcodePx, zipcodePosition, mPaint);    //-----单号第⑥个
		}
	
		/**
		 * 绘制昵称
		 */
		if(nickName != null){
  			Paint mPaint7=new Paint();								         //建立画笔
	    	float fs = 50.0F ;
		    float fs11 = fh*(fs/fh_qian);
		    mPaint7.setTextSize(fs11);									     //设置字体的大小
		    mPaint7.setColor(Color.rgb(128, 128, 128));					     //设置颜色
		    // The nickname has its own grey paint, placed at 50/1748 of the width and 310/1181 of
		    // the height.
		    float xname7 = fw*(50/fh_up);
		    float yname7 = fh*(310/fh_qian);
	        canvas.drawText("To "+nickName, xname7,yname7,mPaint7);    //---昵称
		}
		/**
		 * 绘制寄件人
		 */
		if(myRealname != null){
		    float fs = 30.0F;
		    // This left alignment also carries over to the sender zip code below, which reuses
		    // mPaint; if myRealname is null that code keeps centre alignment when toZipcode1 set
		    // it.
		    mPaint.setTextAlign(Align.LEFT);                           // 设置为具有指定标志的 Align  
		    float fs1 = (fs*fh/fh_qian);
		    mPaint.setTextSize(fs1);									     //设置字体的大小
		    float x = (946*fw/fh_up);
		    float y = (1009*fh/fh_qian);
	    	canvas.drawText(myRealname,x,y,mPaint);		//---寄件人姓名
		}
		
		/**
		 * 绘制寄件人地址
		 */
		if(myAddress != null){
			TextPaint aPaint = new TextPaint();								     //建立画笔
		    float fs = 30.0F;
		    float fs1 = (fs*fh/fh_qian);
		    aPaint.setTextSize(fs1);									     //设置字体的大小
		    aPaint.setARGB(0xFF, 0, 0, 0);
		    aPaint.setAntiAlias(true);
			// The sender address is drawn as one unwrapped line, 40 reference units below the
			// sender name.
			canvas.drawText(myAddress,(946*fw/fh_up),(1049*fh/fh_qian),aPaint);	 //----寄件人地址
		}
		
		/**
		 * 绘制寄件人邮编
		 */
		if(myZipcode != null)
		{
			float fs = 40.0F;
			float fs1 = (fs*fh/fh_qian);
			mPaint.setTextSize(fs1);									     //设置字体的大小 
		    float x = (1400*fw/fh_up);
		    float y = (1100*fh/fh_qian);
	    	canvas.drawText(myZipcode,x,y,mPaint);
	   
		}
		
		/**
		 * 绘制收件人地址
		 */
		if(toAddress != null){
			TextPaint textPaint = new TextPaint();
			textPaint.setARGB(0xFF, 0, 0, 0);
			float size = (50*fh/fh_qian);
			textPaint.setTextSize(size);
			textPaint.setAntiAlias(true);
			// Addresses under 15 characters take one line at y 625; longer ones split after 14
			// characters, the first 14 one row higher at 565 and the rest at 625. A 20-character
			// address gives 14 + 6 characters on rows near 194 and 215 px for the fallback height.
			if(toAddress.length() < 15){
				float x = (950*fw/fh_up);
				float y = (625*fh/fh_qian);
				canvas.drawText(toAddress,x,y,textPaint);					//第1行的地址
			}else{
				float x = (950*fw/fh_up);
				float y = (565*fh/fh_qian);
				canvas.drawText(toAddress.substring(0, 14),x,y,textPaint);	//第1行的地址
				float x1 = (950*fw/fh_up);
				float y1 = (625*fh/fh_qian);
				canvas.drawText(toAddress.substring(14),x1,y1,textPaint);	//第2行的地址
			}
		}
		if(company != null){
			TextPaint textPaint = new TextPaint();
			textPaint.setARGB(0xFF, 0, 0, 0);
		    float fs = 50.0F;
		    float fs1 = (fs*fh/fh_qian);
		    textPaint.setTextSize(fs1);			
		    textPaint.setAntiAlias(true);
		    float x = (950*fw/fh_up);
		    float y = (775*fh/fh_qian);
		    canvas.drawText(company,x,y,textPaint);
		}
		if(toRealname != null){
			TextPaint textPaint = new TextPaint();
			textPaint.setARGB(0xFF, 0, 0, 0);
		    float fs = 50.0F;
		    float fs1 = (fs*fh/fh_qian);
		    textPaint.setTextSize(fs1);			
		    textPaint.setAntiAlias(true);
		    float x = (950*fw/fh_up);
		    float y = (922*fh/fh_qian);
		    canvas.drawText(toRealname+"  收",x,y,textPaint);			//----收件人
		}
		
		
		/**
		 * 绘制好心祝贺
		 */
		if(blessingText != null){
			TextPaint textPaint = new TextPaint();
			textPaint.setARGB(0xFF, 0x55, 0x55, 0x55);
			float size = fh*(50.0F/fh_qian);
			textPaint.setTextSize(size);
			textPaint.setAntiAlias(true);
			int h4length = 0;
			// h4length is the ceiling of length/14: a 17-character blessing becomes 28 characters
			// with the prefix and gives 2, while 29 characters would give 3.
			if(blessingText.length() % 14 != 0){
				h4length = blessingText.length() / 14 + 1;
			}else{
				h4length = blessingText.length() / 14;
			}
			// StaticLayout wraps inside 700/1748 of the width (240 px for a 600 px template) with
			// 1.1 line spacing; its actual wrapping is independent of the 14-characters-per-line
			// estimate above.
			StaticLayout textLayout = new StaticLayout(
					blessingText, 
					textPaint, 
					(int)(fw*(700/fh_up)), 
					Layout.Alignment.ALIGN_NORMAL, 
					1.1F,
					0.0F, 
					true);
			// The top edge moves up 33 reference units per estimated line from 575, so longer
			// blessings start higher: two lines give (575-66)/1181*406 ≈ 175 px. The translate
			// stays in effect for the rest of the canvas, so the blessing has to be drawn last.
			canvas.translate(fw*(50/fh_up), ((575-h4length*33)/fh_qian*fh));
			textLayout.draw(canvas);
		}
		
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

		return icon;
	}
	
	
	/**
	 * 生成写有内容的邮件背景图片
	 * 写有内容的邮件背景图片
	 * */	
	public Bitmap toConformBlankBitmap(Context mContext, String toAddress, String toRealname, String myRealname, String myAddress, String myZipcode,
								  String blessing, String toZipcode1, String toZipcode2, String toZipcode3, String toZipcode4, String toZipcode5, String toZipcode6,
								  String company, Bitmap mMobanBitmap, String nickName)
	{
		//抽取好心祝语
				String blessingText = null;
				if(blessing != null){
					blessingText = "\r\n         "+blessing;
				}
				// Same drawing sequence as toConformBitmap, except that width and height come
				// straight from the template with no substitute size, the template paint dithers
				// and filters, and the code row sits at 274/1748 of the height.
				int w = mMobanBitmap.getWidth();
				int h = mMobanBitmap.getHeight();
				Bitmap icon = Bitmap.createBitmap(w, h, Config.ARGB_8888);	
				Canvas canvas = new Canvas(icon);//初始化画布绘制的图像到icon上		
				
				Paint mobanBitmapPaint = new Paint();//建立画笔
				// Dithering and bitmap filtering smooth the template copy; toConformBitmap draws
				// it with a plain Paint.
				mobanBitmapPaint.setDither(true);
				mobanBitmapPaint.setFilterBitmap(true);
				
				/**
				 * 绘制背景。
				 */
				Rect mSrc = new Rect(0,0,w,h);//创建一个指定的新矩形的坐标（ ） 
				Rect mDst = new Rect(0,0,w,h);//创建一个指定的新矩形的坐标（ ） 
				
				canvas.drawBitmap(mMobanBitmap, mSrc,mDst, mobanBitmapPaint);
				float fw = w;
				float fh = h;
				
				float fw_up = 274.0F;
				float fh_up = 1748.0F;		
			    // With 274 in place of 259 the digit baseline sits lower: 274*406/1748 ≈ 63.6 px
			    // against 60.2 px for a 406 px tall template.
			    float zipcodePosition = (fw_up*fh/fh_up);
				float fy_up = 1784;
				float fx = (fw/fy_up);
				float fh_qian = 1181.0F;
				
				//绘制单号
				Paint mPaint=new Paint();

				// As in toConformBitmap, only this branch configures mPaint for the later digits,
				// so they depend on toZipcode1 being non-null for their size and centring.
				if(toZipcode1 != null){
				    float fs = 50.0F;
				    float fsw = (fs*fh/fh_qian);
				    mPaint.setTextSize(fsw);                      //设置字体的大小
				    mPaint.setColor(Color.BLACK);
				    mPaint.setTextAlign(Align.CENTER);
				    float zipcodePx = (190*fx);
		            canvas.drawText(toZipcode1, zipcodePx, zipcodePosition, mPaint);    //-----单号第①个
				}
				if(toZipcode2 != null){
					float zipcodePx = (310*fx);
					canvas.drawText(toZipcode2, zipcodePx, zipcodePosition, mPaint);    //-----单号第②个
				}
				if(toZipcode3 != null){
					float zipcodePx = (430*fx);
					canvas.drawText(toZipcode3, zipcodePx, zipcodePosition, mPaint);    //-----单号第③个
				}
				if(toZipcode4 != null){
					float zipcodePx = (550*fx);
					canvas.drawText(toZipcode4, zipcodePx, zipcodePosition, mPaint);    //-----单号第④个
				}
				
				if(toZipcode5 != null){
					float zipcodePx = (670*fx);
		        	canvas.drawText(toZipcode5, zipcodePx, zipcodePosition, mPaint);    //-----单号第⑤个
				}
				   
				if(toZipcode6 != null){
					float zipcodePx = (790*fx);
					canvas.drawText(toZipcode6, zipcodePx, zipcodePosition, mPaint);    //-----单号第⑥个
				}
				/**
				 * 绘制昵称
				 */
				if(nickName != null){
		  			Paint mPaint7=new Paint();								         //建立画笔
			    	float fs = 50.0F ;
				    float fs11 = fh*(fs/fh_qian);
				    mPaint7.setTextSize(fs11);									     //设置字体的大小
				    mPaint7.setColor(Color.rgb(128, 128, 128));					     //设置颜色
				    float xname7 = fw*(50/fh_up);
				    float yname7 = fh*(310/fh_qian);
			        canvas.drawText("To "+nickName, xname7,yname7,mPaint7);    //---昵称
				}
				/**
				 * 绘制寄件人
				 */
				if(myRealname != null){
				    float fs = 30.0F;
				    // This alignment change carries over to the sender zip code drawn with mPaint
				    // below.
				    mPaint.setTextAlign(Align.LEFT);                           // 设置为具有指定标志的 Align  
				    float fs1 = (fs*fh/fh_qian);
				    mPaint.setTextSize(fs1);									     //设置字体的大小
				    float x = (946*fw/fh_up);
				    float y = (1009*fh/fh_qian);
			    	canvas.drawText(myRealname,x,y,mPaint);		//---寄件人姓名
				}
				
				/**
				 * 绘制寄件人地址
				 */
				if(myAddress != null){
					TextPaint aPaint = new TextPaint();								     //建立画笔
				    float fs = 30.0F;
				    float fs1 = (fs*fh/fh_qian);
				    aPaint.setTextSize(fs1);									     //设置字体的大小
				    aPaint.setARGB(0xFF, 0, 0, 0);
				    aPaint.setAntiAlias(true);
					canvas.drawText(myAddress,(946*fw/fh_up),(1049*fh/fh_qian),aPaint);	 //----寄件人地址
				}
				
				/**
				 * 绘制寄件人邮编
				 */
				if(myZipcode != null)
				{
					float fs = 40.0F;
					float fs1 = (fs*fh/fh_qian);
					mPaint.setTextSize(fs1);									     //设置字体的大小 
				    float x = (1400*fw/fh_up);
				    float y = (1100*fh/fh_qian);
			    	canvas.drawText(myZipcode,x,y,mPaint);
			   
				}
				/**
				 * 绘制收件人地址
				 */
				if(toAddress != null){
					TextPaint textPaint = new TextPaint();
					textPaint.setARGB(0xFF, 0, 0, 0);
					float size = (50*fh/fh_qian);
					textPaint.setTextSize(size);
					textPaint.setAntiAlias(true);
					// Same split rule: under 15 characters one row at 625, otherwise 14 characters
					// at 565 and the rest at 625.
					if(toAddress.length() < 15){
						float x = (950*fw/fh_up);
						float y = (625*fh/fh_qian);
						canvas.drawText(toAddress,x,y,textPaint);					//第1行的地址
					}else{
						float x = (950*fw/fh_up);
						float y = (565*fh/fh_qian);
						canvas.drawText(toAddress.substring(0, 14),x,y,textPaint);	//第1行的地址
						float x1 = (950*fw/fh_up);
						float y1 = (625*fh/fh_qian);
						canvas.drawText(toAddress.substring(14),x1,y1,textPaint);	//第2行的地址
					}
				}
				if(company != null){
					TextPaint textPaint = new TextPaint();
					textPaint.setARGB(0xFF, 0, 0, 0);
				    float fs = 50.0F;
				    float fs1 = (fs*fh/fh_qian);
				    textPaint.setTextSize(fs1);			
				    textPaint.setAntiAlias(true);
				    float x = (950*fw/fh_up);
				    float y = (775*fh/fh_qian);
				    canvas.drawText(company,x,y,textPaint);
				}
				if(toRealname != null){
					TextPaint textPaint = new TextPaint();
					textPaint.setARGB(0xFF, 0, 0, 0);
				    float fs = 50.0F;
				    float fs1 = (fs*fh/fh_qian);
				    textPaint.setTextSize(fs1);			
				    textPaint.setAntiAlias(true);
				    float x = (950*fw/fh_up);
				    float y = (922*fh/fh_qian);
				    canvas.drawText(toRealname+"  收",x,y,textPaint);			//----收件人
				}
				
				
				/**
				 * 绘制好心祝贺
				 */
				if(blessingText != null){
					TextPaint textPaint = new TextPaint();
					textPaint.setARGB(0xFF, 0x55, 0x55, 0x55);
					float size = fh*(50.0F/fh_qian);
					textPaint.setTextSize(size);
					textPaint.setAntiAlias(true);
					int h4length = 0;
					// Ceiling of length/14 including the 11-character prefix, e.g. 28 characters
					// give 2 estimated lines.
					if(blessingText.length() % 14 != 0){
						h4length = blessingText.length() / 14 + 1;
					}else{
						h4length = blessingText.length() / 14;
					}
					StaticLayout textLayout = new StaticLayout(
							blessingText, 
							textPaint, 
							(int)(fw*(700/fh_up)), 
							Layout.Alignment.ALIGN_NORMAL, 
							1.1F,
							0.0F, 
							true);
					// The translate is not undone before returning, so the blessing must stay the
					// last item drawn.
					canvas.translate(fw*(50/fh_up), ((575-h4length*33)/fh_qian*fh));
					textLayout.draw(canvas);
				}
   
               canvas.save(Canvas.ALL_SAVE_FLAG);
			   canvas.restore();
				
		return icon;
	}
	
	/**
	 * 加载底图
	 */
	public Bitmap getMobanBitmap(Context mContext) {

		// decodeStream returns null if the resource cannot be decoded.
		InputStream inputStream = mContext.getResources().openRawResource(R.raw.back_face_haha);
		// decodeStream reads the raw resource to the end before the stream is closed, so closing
		// it afterwards leaves the returned bitmap intact.
		Bitmap  postCard = BitmapFactory.decodeStream(inputStream);
		// closeIO runs whenever decodeStream returns, including when it returns null, so the
		// resource stream is released in both cases.
		FileUtils.closeIO(inputStream);
		return postCard;
	}
	
	/**
	 * 调用背景颜色为白色的
	 */
	public Bitmap getMobanBitmap_White(Context mContext) {
		// As with getMobanBitmap, the result may be null.
		InputStream inputStream = mContext.getResources().openRawResource(R.raw.backbitmap_two);
		// Same load-then-close sequence as getMobanBitmap, reading a different raw resource.
		Bitmap  postCard = BitmapFactory.decodeStream(inputStream);
		FileUtils.closeIO(inputStream);
		return postCard;
	}
}
