/*
 * Shows a looping cover-flow of five preview images, with a title and description for the centered
 * one, and reports changes and confirmations through ChooseFoListener. The adapter is attached
 * only once the flow reports its measured size, because the adapter takes that height. initFo then
 * reads the shu_xiang argument, and scrollTo jumps to the matching starting item near the middle
 * of a very long list. Selection callbacks use the item id as an index into the static name and
 * description arrays.
 */
package com.renmevex.caishen.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renmevex.caishen.R;
import com.renmevex.caishen.maitreya.adapter.FancyCoverFlowSampleAdapter;
import com.renmevex.caishen.maitreya.costomViews.FancyCoverFlow;
import com.renmevex.caishen.maitreya.util.TypeFaceUtil;

public class ChooseFoFragment extends Fragment implements FancyCoverFlow.OnWidgetMeasured{

	/**
	 * Preview images handed to the adapter; their length, 5, also sets the alignment step in
	 * scrollTo.
	 */
	private static final int[] foxiang = {R.drawable.foxiang_prev_1,
			R.drawable.foxiang_prev_0, R.drawable.foxiang_prev_2,
			R.drawable.foxiang_prev_3,R.drawable.foxiang_prev_4 };
	
	/**
	 * Parallel set returned by getCurrentFoID, indexed the same way as foxiang.
	 */
	private static final int[] foxiangg = {R.drawable.foxiang_prev_11,
		R.drawable.foxiang_prev_00, R.drawable.foxiang_prev_22,
		R.drawable.foxiang_prev_33,R.drawable.foxiang_prev_44 };

	private FancyCoverFlow fancyCoverFlow;
	private TextView tv_shuofo;
	private TextView tv_title;
	private static final String SHU_XIANG="shu_xiang";
	/**
	 * Loaded from resources on the first onCreateView, then shared by every instance of this
	 * fragment.
	 */
	private static String[] foDescriptions;
	public static String[] foNames;
	private ChooseFoListener mChooseFoListener;
	
	public static ChooseFoFragment getInstance(int shuxiang){
		ChooseFoFragment fragment=new ChooseFoFragment();
		Bundle bundle=new Bundle();
		bundle.putInt(SHU_XIANG, shuxiang);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	
	private void findViewById(View contentView) {
		tv_shuofo = (TextView) contentView.findViewById(R.id.tv_shuofo);
		tv_title = (TextView) contentView.findViewById(R.id.tv_title);
		fancyCoverFlow = (FancyCoverFlow)contentView.findViewById(R.id.fancyCoverFlow);
		
		TypeFaceUtil.setTypeface(tv_title);
		TypeFaceUtil.setTypeface(tv_shuofo);
		
		fancyCoverFlow.setOnWidgetMeasureListener(this);

		fancyCoverFlow.setUnselectedAlpha(1.0f);
		fancyCoverFlow.setFadingEdgeLength(0);
		fancyCoverFlow.setUnselectedSaturation(1.0f);
		fancyCoverFlow.setUnselectedScale(0.7f);
		fancyCoverFlow.setSelection(0);
		fancyCoverFlow.setMaxRotation(0);
		fancyCoverFlow.setScaleDownGravity(0.1f);
		fancyCoverFlow.setActionDistance(Integer.MAX_VALUE);
		fancyCoverFlow.setCallbackDuringFling(false);
		
		fancyCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The item id, not the wrapped position, indexes foNames and foDescriptions, so it
				// must stay below their lengths.
				int index = (int) id;
				if(mChooseFoListener!=null)
					mChooseFoListener.onFoChangeListener(index);
				tv_title.setText(foNames[index]);
				tv_shuofo.setText(foDescriptions[index]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		fancyCoverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int offSet = (int) id;
				// only a click on the already selected item confirms the choice
				if(mChooseFoListener!=null&&getCurrentItem()==offSet)
					mChooseFoListener.onFoSelecte(offSet);
			}
		});
	}
	
	private void initFo() {
		// Requires arguments set through getInstance; a missing key reads as 0.
		int shuxiang = getArguments().getInt(SHU_XIANG);
		int init = 0;
		// Maps the argument to a starting index: for example, 4 or 5 give 6 and 9 gives 4, while a
		// value outside 0 to 11 keeps 0.
		switch (shuxiang) {
		case 0:
			init=7;
			break;
		case 1:
		case 2:
			init=1;
			break;
		case 3:
			init=2;
			break;
		case 4:
		case 5:
			init=6;
			break;
		case 6: 
			init=3;
			break;
		case 7:
		case 8:
			init=0;
			break;
		case 9:
			init=4;
			break;
		case 10:
		case 11:
			init=5;
			break;

		default:
			break;
		}
		scrollTo(init);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.layout_fo, container, false);
		if (foNames==null)
			foNames = getActivity().getResources().getStringArray(R.array.fos);
		if (foDescriptions==null)
			foDescriptions = getActivity().getResources().getStringArray(R.array.descrptions);
		findViewById(contentView);
		return contentView;
	}
	
	
	public void setChooseFoListener(ChooseFoListener chooseFoListener){
		this.mChooseFoListener=chooseFoListener;
	}
	
	public interface ChooseFoListener{
		public void onFoChangeListener(int position);
		public void onFoSelecte(int position);
	}
	
	/**
	 * Casts the selected item id to int, the same value used to index foNames.
	 */
	public int getCurrentItem(){
		return (int)fancyCoverFlow.getSelectedItemId();
	}

	/**
	 * position must be 0 to 4, the length of foxiangg.
	 */
	public int getCurrentFoID(int position) {
		return foxiangg[position];
	}

	@Override
	public void onMeasured(int width, int height) {
		// The null check makes the adapter setup and the initial scroll happen once, even though
		// measuring repeats.
		if(fancyCoverFlow.getAdapter()==null){
			Log.e("JRSEN", "调用了度量方法 ==>>> 设置适配器");
			fancyCoverFlow.setAdapter(new FancyCoverFlowSampleAdapter(
					foxiang, height));
			initFo();
		}
		
	}
	
	/**
	 * Does nothing until onCreateView has found the flow view.
	 */
	public void scrollTo(int position){
		if(fancyCoverFlow!=null){
			// start near the middle of the endless list, aligned to a multiple of the item count
			int pt = position
					+ Integer.MAX_VALUE / (foxiang.length * 2)
					* foxiang.length;
			// With 5 items, 2147483647 / 10 = 214748364, and times 5 that is 1073741820, so
			// position 2 selects 1073741822, without animation.
			fancyCoverFlow.setSelection(pt, false);
		}
	}
}
