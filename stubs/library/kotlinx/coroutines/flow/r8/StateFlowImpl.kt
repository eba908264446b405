// Stands for kotlinx.coroutines.flow.StateFlowImpl (private in the library), the state flow
// MutableStateFlow() hands out, read as the public MutableStateFlow.
package kotlinx.coroutines.flow.r8

typealias StateFlowImpl = kotlinx.coroutines.flow.MutableStateFlow<*>
