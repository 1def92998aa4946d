package com.ralbetec.jalnoren.base

import com.ralbetec.jalnoren.baseservice.template.BaseAppModule

/**
 * The registered modules, by name.
 */
object ModuleManager {
    private val modules = LinkedHashMap<String, BaseAppModule<*>>()

    fun register(module: BaseAppModule<*>) {
        modules[module.getModuleName()] = module
    }

    fun modules(): Collection<BaseAppModule<*>> = modules.values

    /**
     * The implementation of the module registered under this name, or null.
     */
    @JvmStatic
    fun getModule(name: String): Any? = modules[name]?.getModuleImpl()
}
