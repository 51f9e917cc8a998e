/*
 * Turns emoji codes written as bracketed names in text into inline image spans. Names in
 * emojiNames map by index to drawables in staticEmojiIds. toSpannable compiles the bracket pattern
 * and passes the text to replaceEmojis, which finds each match, looks up its drawable through
 * getEmojiResId, builds a sized ImageSpan with createImageSpan and attaches it. containsEmoji only
 * tests whether the pattern matches, not whether the name is known.
 */
package com.lanvemex.ui.emoji;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;

import com.lanvemex.R;
import com.lanvemex.UApplication;
import com.lanvemex.common.CommonUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情文字与表情图片的转换工具
 */
public class ExpressionUtil {

	public static boolean enabled = false;
	/**
	 * Matches [ then zero to three non-space characters then ]. Because \S also matches brackets,
	 * in [[微笑] the whole five-character run is a single match, which is not a known name, so the
	 * emoji inside it gets no span. Every name in emojiNames fits the three-character limit.
	 */
	public static String emojiPattern = "\\[\\S{0,3}\\]";
	
    /**
     * Holds 120 names; the position of each name is its key into staticEmojiIds, so inserting or
     * reordering a name shifts which drawable every later name gets.
     */
    public static final String[] emojiNames = {
        "[微笑]", "[撇嘴]", "[色]", "[发呆]", "[得意]", "[流泪]",
        "[害羞]", "[闭嘴]", "[睡]", "[大哭]", "[尴尬]", "[发怒]", "[调皮]",
        "[呲牙]", "[惊讶]", "[难过]", "[酷]", "[冷汗]", "[抓狂]",
        "[吐]", "[偷笑]", "[愉快]", "[白眼]", "[傲慢]", "[饥饿]", "[困]",
        "[惊恐]", "[流汗]", "[憨笑]", "[悠闲]", "[奋斗]", "[咒骂]",
        "[疑问]", "[嘘]", "[晕]", "[疯了]", "[衰]", "[骷髅]", "[敲打]",
        "[再见]", "[擦汗]", "[抠鼻]", "[鼓掌]", "[糗大了]", "[坏笑]",
        "[左哼哼]", "[右哼哼]", "[哈欠]", "[鄙视]", "[委屈]",
        "[快哭了]", "[阴险]", "[亲亲]", "[吓]", "[可怜]", "[菜刀]",
        "[西瓜]", "[啤酒]", "[篮球]", "[乒乓]", "[咖啡]", "[饭]",
        "[猎头]", "[玫瑰]", "[凋谢]", "[嘴唇]", "[爱心]", "[心碎]",
        "[蛋糕]", "[闪电]", "[炸弹]", "[刀]", "[足球]", "[瓢虫]",
        "[便便]", "[月亮]", "[太阳]", "[礼物]", "[抱抱]", "[强]",
        "[弱]", "[握手]", "[胜利]", "[抱拳]", "[勾引]", "[拳头]",
        "[差劲]", "[爱你]", "[NO]", "[OK]", "[爱情]", "[飞吻]", "[跳跳]",
        "[发抖]", "[怄火]", "[转圈]", "[磕头]", "[回头]", "[跳绳]",
        "[挥手]", "[激动]", "[街舞]", "[献吻]", "[左太极]", "[右太极]",
        "[合十]" , "[肌肉]" , "[钱]" , "[恶魔]" , "[戒指]" , "[喝彩]" ,
        "[气球]" , "[礼盒]" , "[飞机]" , "[香蕉]" , "[烛光]" , "[多云]" ,
        "[药]" , "[双喜]" , "[鞭炮]"
    };
    
    /**
     * staticEmojiIds[m] is the drawable for emojiNames[m]. Both arrays hold 120 entries, and
     * getEmojiResId indexes this one without a length check, so the two lengths must stay equal.
     */
    public static final int[]  staticEmojiIds = new int[] {
    	R.drawable.f_s_001,
    	R.drawable.f_s_002,
    	R.drawable.f_s_003,
    	R.drawable.f_s_004,
    	R.drawable.f_s_005,
    	R.drawable.f_s_006,
    	R.drawable.f_s_007,
    	R.drawable.f_s_008,
    	R.drawable.f_s_009,
    	R.drawable.f_s_010,
    	R.drawable.f_s_011,
    	R.drawable.f_s_012,
    	R.drawable.f_s_013,
    	R.drawable.f_s_014,
    	R.drawable.f_s_015,
    	R.drawable.f_s_016,
    	R.drawable.f_s_017,
    	R.drawable.f_s_018,
    	R.drawable.f_s_019,
    	R.drawable.f_s_020,
    	R.drawable.f_s_021,
    	R.drawable.f_s_022,
    	R.drawable.f_s_023,
    	R.drawable.f_s_024,
    	R.drawable.f_s_025,
    	R.drawable.f_s_026,
    	R.drawable.f_s_027,
    	R.drawable.f_s_028,
    	R.drawable.f_s_029,
    	R.drawable.f_s_030,
    	R.drawable.f_s_031,
    	R.drawable.f_s_032,
    	R.drawable.f_s_033,
    	R.drawable.f_s_034,
    	R.drawable.f_s_035,
    	R.drawable.f_s_036,
    	R.drawable.f_s_037,
    	R.drawable.f_s_038,
    	R.drawable.f_s_039,
    	R.drawable.f_s_040,
    	R.drawable.f_s_041,
    	R.drawable.f_s_042,
    	R.drawable.f_s_043,
    	R.drawable.f_s_044,
    	R.drawable.f_s_045,
    	R.drawable.f_s_046,
    	R.drawable.f_s_047,
    	R.drawable.f_s_048,
    	R.drawable.f_s_049,
    	R.drawable.f_s_050,
    	R.drawable.f_s_051,
    	R.drawable.f_s_052,
    	R.drawable.f_s_053,
    	R.drawable.f_s_054,
    	R.drawable.f_s_055,
    	R.drawable.f_s_056,
    	R.drawable.f_s_057,
    	R.drawable.f_s_058,
    	R.drawable.f_s_059,
    	R.drawable.f_s_060,
    	R.drawable.f_s_061,
    	R.drawable.f_s_062,
    	R.drawable.f_s_063,
    	R.drawable.f_s_064,
    	R.drawable.f_s_065,
    	R.drawable.f_s_066,
    	R.drawable.f_s_067,
    	R.drawable.f_s_068,
    	R.drawable.f_s_069,
    	R.drawable.f_s_070,
    	R.drawable.f_s_071,
    	R.drawable.f_s_072,
    	R.drawable.f_s_073,
    	R.drawable.f_s_074,
    	R.drawable.f_s_075,
    	R.drawable.f_s_076,
    	R.drawable.f_s_077,
    	R.drawable.f_s_078,
    	R.drawable.f_s_079,
    	R.drawable.f_s_080,
    	R.drawable.f_s_081,
    	R.drawable.f_s_082,
    	R.drawable.f_s_083,
    	R.drawable.f_s_084,
    	R.drawable.f_s_085,
    	R.drawable.f_s_086,
    	R.drawable.f_s_087,
    	R.drawable.f_s_088,
    	R.drawable.f_s_089,
    	R.drawable.f_s_090,
    	R.drawable.f_s_091,
    	R.drawable.f_s_092,
    	R.drawable.f_s_093,
    	R.drawable.f_s_094,
    	R.drawable.f_s_095,
    	R.drawable.f_s_096,
    	R.drawable.f_s_097,
    	R.drawable.f_s_098,
    	R.drawable.f_s_099,
    	R.drawable.f_s_100,
    	R.drawable.f_s_101,
    	R.drawable.f_s_102,
    	R.drawable.f_s_103,
    	R.drawable.f_s_104,
    	R.drawable.f_s_105,
    	R.drawable.f_s_106,
    	R.drawable.f_s_107,
    	R.drawable.f_s_108,
    	R.drawable.f_s_109,
    	R.drawable.f_s_110,
    	R.drawable.f_s_111,
    	R.drawable.f_s_112,
    	R.drawable.f_s_113,
    	R.drawable.f_s_114,
    	R.drawable.f_s_115,
    	R.drawable.f_s_116,
    	R.drawable.f_s_117,
    	R.drawable.f_s_118,
    	R.drawable.f_s_119,
    	R.drawable.f_s_120,
    };
    
    public static final int[] dynamicEmojiIds = new int[]{
    	R.drawable.f_d_001,
    	R.drawable.f_d_002,
    	R.drawable.f_d_003,
    	R.drawable.f_d_004,
    	R.drawable.f_d_005,
    	R.drawable.f_d_006,
    	R.drawable.f_d_007,
    	R.drawable.f_d_008,
    	R.drawable.f_d_009,
    	R.drawable.f_d_010,
    	R.drawable.f_d_011,
    	R.drawable.f_d_012,
    	R.drawable.f_d_013,
    	R.drawable.f_d_014,
    	R.drawable.f_d_015,
    	R.drawable.f_d_016,
    	R.drawable.f_d_017,
    	R.drawable.f_d_018,
    	R.drawable.f_d_019,
    	R.drawable.f_d_020,
    	R.drawable.f_d_021,
    	R.drawable.f_d_022,
    	R.drawable.f_d_023,
    	R.drawable.f_d_024,
    	R.drawable.f_d_025,
    	R.drawable.f_d_026,
    	R.drawable.f_d_027,
    	R.drawable.f_d_028,
    	R.drawable.f_d_029,
    	R.drawable.f_d_030,
    	R.drawable.f_d_031,
    	R.drawable.f_d_032,
    	R.drawable.f_d_033,
    	R.drawable.f_d_034,
    	R.drawable.f_d_035,
    	R.drawable.f_d_036,
    	R.drawable.f_d_037,
    	R.drawable.f_d_038,
    	R.drawable.f_d_039,
    	R.drawable.f_d_040,
    	R.drawable.f_d_041,
    	R.drawable.f_d_042,
    	R.drawable.f_d_043,
    	R.drawable.f_d_044,
    	R.drawable.f_d_045,
    	R.drawable.f_d_046,
    	R.drawable.f_d_047,
    	R.drawable.f_d_048,
    	R.drawable.f_d_049,
    	R.drawable.f_d_050,
    	R.drawable.f_d_051,
    	R.drawable.f_d_052,
    	R.drawable.f_d_053,
    	R.drawable.f_d_054,
    	R.drawable.f_d_055,
    	R.drawable.f_d_056,
    	R.drawable.f_d_057,
    	R.drawable.f_d_058,
    	R.drawable.f_d_059,
    	R.drawable.f_d_060,
    	R.drawable.f_d_061,
    	R.drawable.f_d_062,
    	R.drawable.f_d_063,
    	R.drawable.f_d_064,
    	R.drawable.f_d_065,
    	R.drawable.f_d_066,
    	R.drawable.f_d_067,
    	R.drawable.f_d_068,
    	R.drawable.f_d_069,
    	R.drawable.f_d_070,
    	R.drawable.f_d_071,
    	R.drawable.f_d_072,
    	R.drawable.f_d_073,
    	R.drawable.f_d_074,
    	R.drawable.f_d_075,
    	R.drawable.f_d_076,
    	R.drawable.f_d_077,
    	R.drawable.f_d_078,
    	R.drawable.f_d_079,
    	R.drawable.f_d_080,
    	R.drawable.f_d_081,
    	R.drawable.f_d_082,
    	R.drawable.f_d_083,
    	R.drawable.f_d_084,
    	R.drawable.f_d_085,
    	R.drawable.f_d_086,
    	R.drawable.f_d_087,
    	R.drawable.f_d_088,
    	R.drawable.f_d_089,
    	R.drawable.f_d_090,
    	R.drawable.f_d_091,
    	R.drawable.f_d_092,
    	R.drawable.f_d_093,
    	R.drawable.f_d_094,
    	R.drawable.f_d_095,
    	R.drawable.f_d_096,
    	R.drawable.f_d_097,
    	R.drawable.f_d_098,
    	R.drawable.f_d_099,
    	R.drawable.f_d_100,
    	R.drawable.f_d_101,
    	R.drawable.f_d_102,
    	R.drawable.f_d_103,
    	R.drawable.f_d_104,
    	R.drawable.f_d_105,
    	R.drawable.f_d_106,
    	R.drawable.f_d_107,
    	R.drawable.f_d_108,
    	R.drawable.f_d_109,
    	R.drawable.f_d_110,
    	R.drawable.f_d_111,
    	R.drawable.f_d_112,
    	R.drawable.f_d_113,
    	R.drawable.f_d_114,
    	R.drawable.f_d_115,
    	R.drawable.f_d_116,
    	R.drawable.f_d_117,
    	R.drawable.f_d_118,
    	R.drawable.f_d_119,
    	R.drawable.f_d_120,		
    };
    
    /**
     * Scans the names in order and compares them exactly, with case, returning 0 for null, empty
     * or unknown names; 0 is the value callers treat as no emoji. For example, [微笑] is at index 0
     * and returns f_s_001, while [ok] returns 0 even though the case-insensitive pattern matched
     * it.
     */
    public static int getEmojiResId(String name){
    	if(name == null || name.equals("")){
    		return 0;
    	}
    	
    	for(int m = 0; m < emojiNames.length; m++){
    		if(name.equals(emojiNames[m])){
    			return staticEmojiIds[m];
    		}
    	}
    	return 0;
    }
    
    /**
     * Attaches spans to a new SpannableString of txt, starting the search at offset 0, and size 0
     * selects the default size. If replacement throws, the error is logged and the string is still
     * returned with any spans already set, so a partly converted result is possible.
     */
    public static SpannableString toSpannable(String txt,int size){
    	SpannableString spanString = new SpannableString(txt);
    	// The pattern is compiled on each call and passed into replaceEmojis, so all of its
    	// recursive calls share one compiled copy.
    	Pattern pattern = Pattern.compile(emojiPattern,Pattern.CASE_INSENSITIVE);
    	try {
    		replaceEmojis(spanString, pattern, 0, size);
		} catch (Exception e) {
			Log.e("dealExpression", e.getMessage());
		}
    	return spanString;
    }
    
    /**
     * Returns null for resId 0. Otherwise it loads the drawable from the application resources and
     * gives it square bounds of size by size pixels, so every emoji draws at the same width and
     * height. ALIGN_BOTTOM lines the image up with the bottom of the text line.
     */
    public static ImageSpan createImageSpan(int resId,int size){
    	ImageSpan imSpan = null;
    	if(resId == 0){
    		return null;
    	} else {
    		Drawable drawable = UApplication.getInstance().getResources().getDrawable(resId);
    		// A size of 0 means 30dp, converted to pixels for the current screen; any other value
    		// is used as given.
    		if(size == 0) {
    			size = CommonUtil.dpToPx(UApplication.getInstance(), 30);
    		}
    		drawable.setBounds(0, 0, size, size);
    		imSpan = new ImageSpan(drawable,ImageSpan.ALIGN_BOTTOM);
    	}
    	return imSpan;
    }

  /**
   * Spans the first known emoji whose match begins at or after start, then recurses from that
   * emoji's end, so each call sets at most one span. Each level builds a new matcher that rescans
   * from index 0, and each spanned emoji adds one level of recursion. For example, in a[微笑]b[OK]
   * the first call spans 1 to 5 and recurses with start 5. That call skips the match at 1, spans
   * [OK] from 6 to 10, and stops because 10 is the length.
   */
  public static void replaceEmojis(SpannableString spanStr,Pattern pattern,int start,int size){
    	Matcher m = pattern.matcher(spanStr);
    	
    	while(m.find()){
    		String uri = m.group();
    		
    		// Matches that begin before start were handled by an outer call, so they are passed
    		// over.
    		if(m.start() < start){
    			continue;
    		}
    		
    		int resId = getEmojiResId(uri);
    		// Bracket text that is not an exact name, such as [abc] or [ok], gets no span, and the
    		// loop moves on to the next match.
    		if(resId == 0){
    			continue;
    		}
    		
    		ImageSpan imSpan = createImageSpan(resId,size);
    		
    		int begin = m.start();
    		int end = begin + uri.length();
    		// With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the start of the emoji joins the
    		// span, and text inserted at its end stays outside it.
    		spanStr.setSpan(imSpan, m.start(),end,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    		// 余下的文字由递归处理
    		if(end< spanStr.length()){
    			// When the emoji ends the string there is nothing left to scan, so the recursion
    			// stops here.
    			replaceEmojis(spanStr, pattern, end,size);
    		}
    		// Leaving the loop after one span hands every later match to the recursive call;
    		// without the break, this loop would go on to span those same matches a second time.
    		break;
    	}
    }
	
	/**
	 * Any bracket text of up to three non-space characters counts, so [abc] returns true even
	 * though no drawable matches it. Null or empty text returns false.
	 */
	public static boolean containsEmoji(CharSequence text){
		Pattern pattern = Pattern.compile(emojiPattern,Pattern.CASE_INSENSITIVE);
		if(TextUtils.isEmpty(text))return false;
		Matcher matcher = pattern.matcher(text);
		return matcher.find();
	}
}
