package com.beldarel.libs.mvvm.utils;

import com.beldarel.libs.mvvm.MVVMException;
import com.beldarel.libs.mvvm.viewmodel.IViewModel;

import java.util.ArrayList;
import java.util.List;

public class ViewModelConverter {
    /**
     * Wraps each raw element in a new vmClass instance, keeping the order. A null list gives an
     * empty one.
     */
    @SuppressWarnings("unchecked")
    public static <VM> List<VM> convertToViewModel(Class<VM> vmClass, List<?> raw) {
        List<VM> result = new ArrayList<VM>();
        if (raw == null) {
            return result;
        }
        for (Object item : raw) {
            try {
                VM vm = vmClass.newInstance();
                ((IViewModel<Object>) vm).wrap(item);
                result.add(vm);
            } catch (InstantiationException | IllegalAccessException e) {
                throw new MVVMException("cannot create " + vmClass.getName(), e);
            }
        }
        return result;
    }
}
