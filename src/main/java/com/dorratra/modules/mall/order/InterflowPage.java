/*
 * Displays the interflow screen: onCreate inflates page_interflow and sets its title, while four
 * TextView fields are bound by @FromId to the order number, provider name, interflow number and
 * status views of that layout.
 */
package com.dorratra.modules.mall.order;

import android.os.Bundle;
import android.widget.TextView;

import com.dorratra.modules.base.MCActivityBase;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.annotation.FromId;

public class InterflowPage extends MCActivityBase
{
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_interflow);
		setPageTitle(R.string.text_title_interflow);
		
	}

	@FromId(R.id.tvOrderNo)
	private TextView tvOrderNo;
	@FromId(R.id.tvInviteProviderName)
	private TextView tvInviteProviderName;
	@FromId(R.id.tvInterflowNo)
	private TextView tvInterflowNo;
	@FromId(R.id.tvInterflowStatus)
	private TextView tvInterflowStatus;
	
	
}
