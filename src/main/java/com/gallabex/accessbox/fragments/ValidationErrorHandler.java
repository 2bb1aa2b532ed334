package com.gallabex.accessbox.fragments;

import com.a.a.ac;
import com.a.a.w;
import com.gallabex.accessbox.util.FormUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * Maps server validation errors onto form fields. The loading state is always hidden first.
 */
class ValidationErrorHandler implements w {
	final ConfigBoxFragment owner;
	
	ValidationErrorHandler(ConfigBoxFragment owner) {
		this.owner = owner;
	}

	@Override
	public void a(ac error) {
		owner.hideLoading2();
		
		if (error.a != null && error.a.b != null) {
			android.support.v4.f.a_2<String, ArrayList<String>> errorsMap =
					FormUtils.parseServerError(error.a).getErrorsAsMap();
			
			if (errorsMap != null) {
				for (Map.Entry<String, ArrayList<String>> field : errorsMap.entrySet()) {
					// Fields with no messages, or whose keys are not in owner.fieldNames, are
					// dropped silently.
					if (field.getValue().size() > 0 && owner.fieldNames.contains(field.getKey())) {
						ConfigBoxFragment.getFieldOn(owner, field.getKey().toString()).showErrors(field);
					}
				}
			}
		} else if (error instanceof com.a.a.o) {
			// Only when there is no error body. Other errors without a body show nothing beyond
			// hiding the loading state.
			owner.showNoInternet();
		}
	}
}
