/*
 * Recursively walks the interfaces a class declares and each interface's own super-interfaces,
 * adding an InterfaceInfo tagged with the given name for each one. Interfaces of superclasses are
 * not visited, because only getInterfaces of the given class and of each found interface is
 * followed; a null class adds nothing.
 */
package app.reflect4;

import app.eventbus.InterfaceInfo;

import java.util.List;

public class InterfaceScanner {

    /**
     * 实现 继承的接口 加入集合
     */
    public final void collectInterfaces(List<InterfaceInfo> interfaces, Class<?> clazz, String name) {
        if (clazz == null) {
            return;
        }
        for (Class<?> inter : clazz.getInterfaces()) {
            if (!interfaces.contains(inter)) {
                //加入当前接口
                interfaces.add(new InterfaceInfo(inter, name));
                //接口下如果有 接口 一并加入
                collectInterfaces(interfaces, inter, name);
            }
        }
    }
}
