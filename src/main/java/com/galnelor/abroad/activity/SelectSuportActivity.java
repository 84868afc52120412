/*
 * Shows a checklist of four record types (sport, sleep, heart rate, car) for the current user and
 * saves each type's on/off state to the database. initView loads the user's saved type records and
 * seeds four enabled defaults when there are none. It then fills both the adapter's row list and a
 * map from type id to checked state. checkListener keeps that map in step with each checkbox.
 * onClick on the confirm button writes every map entry back, returns result code 70 and closes.
 * Type ids are 0, 1, 2 and 4, stored with sort values 1, 2, 3 and 5.
 */
package com.galnelor.abroad.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.galnelor.abroad.R;
import com.galnelor.abroad.SQLiteTable.TB_AddRecord;
import com.galnelor.abroad.adapter.SuportTypeAdapter;
import com.galnelor.abroad.biz.RecordBiz.ChangeTypeRecordBiz;
import com.galnelor.abroad.moldel.UserConfig;
import com.galnelor.abroad.moldel.adapter.CheckboxModel;
import com.galnelor.abroad.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectSuportActivity extends BaseActivity implements SuportTypeAdapter.OnCheckClickListener,View.OnClickListener {
    private Context mContext;
    private SuportTypeAdapter mAdapter;
    private ListView suportList;
    private Button comfir;
    /**
     * Rows shown by the adapter, one per type, in the order initView adds them.
     */
    private ArrayList<CheckboxModel> lists=new ArrayList<CheckboxModel>();
    /**
     * Checked state keyed by type id; onClick saves this map, not the adapter rows.
     */
    private Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
    /**
     * Records read from the database for the current user id; for a new user it stays empty even
     * after the defaults are saved below.
     */
    private List<TB_AddRecord> list = new ArrayList<TB_AddRecord>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_suport);
        setTitleText(R.string.title_add_select);
        mContext = this;
        initView();
    }
    private void initView(){
        mAdapter = new SuportTypeAdapter(mContext, lists);
        mAdapter.setListener(this);
        suportList = (ListView) findViewById(R.id.select_surport_type);
        comfir = (Button) findViewById(R.id.ok_btn);
        comfir.setOnClickListener(this);
        suportList.setAdapter(mAdapter);
        // The user id is turned into a string by concatenation, matching the text uid set on each
        // record.
        list = ChangeTypeRecordBiz.getInstance().queryAllRecord(""+ UserConfig.getInstance(mContext).getNewUID());
        // First open for this user: add all four types as checked rows and save one enabled record
        // per type, so later opens find rows in the database.
        if(list.size()<=0){
        	lists.add(new CheckboxModel(true,getString(R.string.select_sport),0));
        	lists.add(new CheckboxModel(true,getString(R.string.select_sleep),1));
            lists.add(new CheckboxModel(true,getString(R.string.select_heratrate),4));
            lists.add(new CheckboxModel(true,getString(R.string.select_car),2));
        	for(int i=0;i<lists.size();i++){
        		String type = lists.get(i).getType();
        		int keyId = lists.get(i).getTypeId();
        		TB_AddRecord data = new TB_AddRecord();
  				  data.setRecordId(keyId);
  				  data.setUid(""+ UserConfig.getInstance(mContext).getNewUID());
  				  data.setFlag(true);
  				  // Sort value per type id: 0 gives 1, 1 gives 2, 2 gives 3, 4 gives 5; the same
  				  // mapping is repeated in both save paths of onClick and must stay identical
  				  // there.
  				  switch (keyId) {  		   				  
   				   case 0:		   					 
   					 data.setSort(1); 
   				     break;   				  
   				  case 1:
   					 data.setSort(2); 
				     break;
   				 
   				  case 2:  
   					 data.setSort(3);  
				     break;
   				  case 4:			  
   					 data.setSort(5);		  
				     break;
				     default:
						break;
   				   }
   				  if(!data.isFlag()){
   	    				 data.setToDefault("flag");
   				  }
              	 data.save();
        	}
       
        }
        // Every type defaults to checked for a new user and unchecked otherwise; the loop below
        // then overwrites each type that has a stored record, so a type with no record stays
        // unchecked for an existing user.
        if(list.size()<=0){
        	map.put(0,true);
        	map.put(1,true);
        	map.put(4,true);
        	map.put(2,true);
        }else{
        	map.put(0,false);
        	map.put(1,false);
        	map.put(4,false);
        	map.put(2, false);
        }
        // Adds rows from stored records in query order, skipping record ids other than 0, 1, 2 and
        // 4; for a new user list is empty, so only the defaults added above are shown.
        for(int i=0;i<list.size();i++){
        	LogUtil.i("数据库里的记录数据"+list.get(i).getRecord()+"=="+list.get(i).isFlag());
        	switch (list.get(i).getRecordId()) {
			case 0:
				lists.add(new CheckboxModel(list.get(i).isFlag(), getString(R.string.select_sport), 0));
				map.put(0, list.get(i).isFlag());
				break;
			case 1:
				lists.add(new CheckboxModel(list.get(i).isFlag(), getString(R.string.select_sleep), 1));
				map.put(1, list.get(i).isFlag());
				break;
			case 2:
				lists.add(new CheckboxModel(list.get(i).isFlag(), getString(R.string.select_car), 2));
				map.put(2, list.get(i).isFlag());
				break;
			case 4:
				lists.add(new CheckboxModel(list.get(i).isFlag(), getString(R.string.select_heratrate), 4));
				map.put(4, list.get(i).isFlag());
				break;
			
			default:
				break;
			}
        }
       // Needed because the adapter was attached before any rows were added to lists.
       mAdapter.notifyDataSetChanged();
    }

    /**
     * Maps the row's label back to a type id by comparing it with the string resources, then
     * stores the new state; a label matching none of them leaves typeId at 0. Example: unchecking
     * the sleep row puts {1=false} into the map.
     */
    @Override
    public void checkListener(boolean check, int position, String type) {
        int typeId = 0;
        if (type.equals(getString(R.string.select_sport))) {
            typeId = 0;
        }else if(type.equals(getString(R.string.select_sleep))){
            typeId = 1;
        }else if(type.equals(getString(R.string.select_weight))){
            typeId = 3;
        }
        else if(type.equals(getString(R.string.select_heratrate))){
            typeId = 4;
        }	else if(type.equals(getString(R.string.select_car))){
            typeId = 2;
        }
        map.put(typeId, check);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ok_btn:
        		// The row count from queryDatabyDate picks the path for each type: exactly 1
        		// updates the flag in place, more than 1 deletes and recreates, and 0 inserts a
        		// new record.
        		for (int keyId : map.keySet()) {
            		if(ChangeTypeRecordBiz.getInstance().queryDatabyDate(keyId,""+UserConfig.getInstance(mContext).getNewUID())==1){
                    	ChangeTypeRecordBiz.getInstance().updateExistsRecord(""+ UserConfig.getInstance(mContext).getNewUID(),keyId,map.get(keyId));
                    	LogUtil.i("map.getkey"+String.valueOf(map.get(keyId)));
            		}else if(ChangeTypeRecordBiz.getInstance().queryDatabyDate(keyId,""+UserConfig.getInstance(mContext).getNewUID())>1){
            			// duplicate rows: remove them and store a single fresh record
            			ChangeTypeRecordBiz.getInstance().deleteData(keyId, ""+UserConfig.getInstance(mContext).getNewUID());
            		
            			// The recreated record takes the current checked state from the map and
            			// the same sort value as in initView.
            			TB_AddRecord data = new TB_AddRecord();
            			data.setRecordId(keyId);
            			data.setUid(""+ UserConfig.getInstance(mContext).getNewUID());
            			data.setFlag(map.get(keyId));
            			switch (keyId) {
            				case 0:
            					data.setSort(1);
            					break;          
            				case 1:
            					data.setSort(2);
            					break;            			  
            				case 2:
            					data.setSort(3);
            					break;            				
            				case 4:			  
            					data.setSort(5);		  
            					break;
            				default:
            					break;
            			}
            			if(!data.isFlag()){
            				data.setToDefault("flag");
            			}
            			data.save();
            		}else{
                    	// No stored row for this type yet: insert one with the current checked
                    	// state and its sort value.
                    	TB_AddRecord data = new TB_AddRecord();
                    	data.setRecordId(keyId);
                    	data.setUid(""+ UserConfig.getInstance(mContext).getNewUID());
                    	data.setFlag(map.get(keyId));
                    	 switch (keyId) {
      				   
      				   case 0:		   					 
      					 data.setSort(1); 
      				     break;     				
      				   case 1:
      					 data.setSort(2); 
      				     break;      				 
      				  case 2:  
      					 data.setSort(3);  
      				     break;      				 
      				  case 4:			  
      					 data.setSort(5);		  
      				     break;	
      				     default:
      						break;
                    	 }     	
                    	 if(!data.isFlag()){
      	    				 data.setToDefault("flag");
      				       }
                    	 data.save();
                    	
            		}
            		
            }

        	// Result code 70 goes back to the activity that started this one; it is set before
        	// finish so that it is delivered.
        	setResult(70);
        	finish();
        	break;
            default:
                break;
       
        }
    }
}
