/*
 * Stand-in for the native library igc_java, which can't be had (see README.md and
 * ../shared/STUBS.md). Each JNI entry point below only hands its call, with the calling object and
 * its arguments boxed, to IgcJava.call in stubs/IgcJava.java, which does the work. Results come
 * back unboxed; an exception thrown there stays pending and reaches the Java caller unchanged.
 */
#include <jni.h>
#include <stddef.h>

static jobject call(JNIEnv *env, jobject self, const char *cls, const char *name, int n, jobject *args)
{
    jclass stub = (*env)->FindClass(env, "IgcJava");
    if (stub == NULL)
        return NULL;
    jmethodID method = (*env)->GetStaticMethodID(env, stub, "call",
        "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Object;[Ljava/lang/Object;)Ljava/lang/Object;");
    jobjectArray array = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/Object"), NULL);
    for (int i = 0; i < n; i++)
        (*env)->SetObjectArrayElement(env, array, i, args[i]);
    return (*env)->CallStaticObjectMethod(env, stub, method, (*env)->NewStringUTF(env, cls),
        (*env)->NewStringUTF(env, name), self, array);
}

static jobject box(JNIEnv *env, const char *cls, const char *sig, jvalue value)
{
    jclass c = (*env)->FindClass(env, cls);
    return (*env)->CallStaticObjectMethodA(env, c, (*env)->GetStaticMethodID(env, c, "valueOf", sig), &value);
}

static jmethodID unboxer(JNIEnv *env, jobject o, const char *name, const char *sig)
{
    return (*env)->GetMethodID(env, (*env)->GetObjectClass(env, o), name, sig);
}

/* A null result, as when an exception is pending, unboxes to 0 or false. */
static jlong unboxLong(JNIEnv *env, jobject o)
{
    return o == NULL ? 0 : (*env)->CallLongMethod(env, o, unboxer(env, o, "longValue", "()J"));
}

static jint unboxInt(JNIEnv *env, jobject o)
{
    return o == NULL ? 0 : (*env)->CallIntMethod(env, o, unboxer(env, o, "intValue", "()I"));
}

static jboolean unboxBoolean(JNIEnv *env, jobject o)
{
    return o == NULL ? JNI_FALSE : (*env)->CallBooleanMethod(env, o, unboxer(env, o, "booleanValue", "()Z"));
}

/* Per JNI type code: the C type, how an argument is boxed and how a result is returned. */
typedef jlong T_J;
typedef jint T_I;
typedef jboolean T_Z;
typedef jobject T_L;
typedef void T_V;
#define B_J(x) box(env, "java/lang/Long", "(J)Ljava/lang/Long;", (jvalue) {.j = (x)})
#define B_I(x) box(env, "java/lang/Integer", "(I)Ljava/lang/Integer;", (jvalue) {.i = (x)})
#define B_Z(x) box(env, "java/lang/Boolean", "(Z)Ljava/lang/Boolean;", (jvalue) {.z = (x)})
#define B_L(x) (x)
#define R_J(x) return unboxLong(env, x);
#define R_I(x) return unboxInt(env, x);
#define R_Z(x) return unboxBoolean(env, x);
#define R_L(x) return x;
#define R_V(x) x;

#define ENTRY(r, c, m) JNIEXPORT T_##r JNICALL Java_com_velrovex_iguana_plugin_##c##_##m
#define E0(r, c, m) ENTRY(r, c, m)(JNIEnv *env, jobject self) \
    { R_##r(call(env, self, #c, #m, 0, NULL)) }
#define E1(r, c, m, t1) ENTRY(r, c, m)(JNIEnv *env, jobject self, T_##t1 a1) \
    { jobject a[] = {B_##t1(a1)}; R_##r(call(env, self, #c, #m, 1, a)) }
#define E2(r, c, m, t1, t2) ENTRY(r, c, m)(JNIEnv *env, jobject self, T_##t1 a1, T_##t2 a2) \
    { jobject a[] = {B_##t1(a1), B_##t2(a2)}; R_##r(call(env, self, #c, #m, 2, a)) }
#define E4(r, c, m, t1, t2, t3, t4) ENTRY(r, c, m)(JNIEnv *env, jobject self, T_##t1 a1, T_##t2 a2, T_##t3 a3, T_##t4 a4) \
    { jobject a[] = {B_##t1(a1), B_##t2(a2), B_##t3(a3), B_##t4(a4)}; R_##r(call(env, self, #c, #m, 4, a)) }

E0(J, Destination, IGCdestinationCreate)
E1(J, Destination, IGCdestinationAddListener, J)
E1(V, Destination, IGCdestinationAddRef, J)
E2(V, Destination, IGCdestinationRelease, J, J)
E1(L, Destination, IGCdestinationGetDisconnectReason, J)
E1(I, Destination, IGCdestinationGetConnectTimeout, J)
E2(V, Destination, IGCdestinationSetConnectTimeout, J, I)
E2(V, Destination, IGCdestinationEnableDebugLogging, J, L)
E4(V, Destination, IGCdestinationConnect, J, L, I, L)
E1(V, Destination, IGCdestinationDisconnect, J)
E1(V, Destination, IGCdestinationWaitForDisconnect, J)
E2(Z, Destination, IGCdestinationWaitForDisconnectWithTimeout, J, I)
E0(J, DestinationMessageReceivedEventInputs, IGCdestinationMessageReceivedEventInputsCreate)
E1(V, DestinationMessageReceivedEventInputs, IGCdestinationMessageReceivedEventInputsAddRef, J)
E2(V, DestinationMessageReceivedEventInputs, IGCdestinationMessageReceivedEventInputsRelease, J, J)
E1(L, DestinationMessageReceivedEventInputs, IGCdestinationMessageReceivedEventInputsGetMessage, J)
E1(L, DestinationMessageReceivedEventInputs, IGCdestinationMessageReceivedEventInputsGetMessageLogId, J)
E0(J, DestinationMessageReceivedEventOutputs, IGCdestinationMessageReceivedEventOutputsCreate)
E1(V, DestinationMessageReceivedEventOutputs, IGCdestinationMessageReceivedEventOutputsAddRef, J)
E2(V, DestinationMessageReceivedEventOutputs, IGCdestinationMessageReceivedEventOutputsRelease, J, J)
E1(Z, DestinationMessageReceivedEventOutputs, IGCdestinationMessageReceivedEventOutputsGetMessageProcessedFlag, J)
E2(V, DestinationMessageReceivedEventOutputs, IGCdestinationMessageReceivedEventOutputsSetMessageProcessedFlag, J, Z)
E1(Z, DestinationMessageReceivedEventOutputs, IGCdestinationMessageReceivedEventOutputsGetResendMessageFlag, J)
E2(V, DestinationMessageReceivedEventOutputs, IGCdestinationMessageReceivedEventOutputsSetResendMessageFlag, J, Z)
E1(I, DestinationMessageReceivedEventOutputs, IGCdestinationMessageReceivedEventOutputsGetResendMessageDelay, J)
E2(V, DestinationMessageReceivedEventOutputs, IGCdestinationMessageReceivedEventOutputsSetResendMessageDelay, J, I)
E1(Z, DestinationMessageReceivedEventOutputs, IGCdestinationMessageReceivedEventOutputsGetStopChannelFlag, J)
E2(V, DestinationMessageReceivedEventOutputs, IGCdestinationMessageReceivedEventOutputsSetStopChannelFlag, J, Z)
E1(Z, DestinationMessageReceivedEventOutputs, IGCdestinationMessageReceivedEventOutputsGetStopChannelErrorFlag, J)
E2(V, DestinationMessageReceivedEventOutputs, IGCdestinationMessageReceivedEventOutputsSetStopChannelErrorFlag, J, Z)
E1(L, DestinationMessageReceivedEventOutputs, IGCdestinationMessageReceivedEventOutputsGetStopChannelReason, J)
E2(V, DestinationMessageReceivedEventOutputs, IGCdestinationMessageReceivedEventOutputsSetStopChannelReason, J, L)
E2(V, DestinationMessageReceivedEventOutputs, IGCdestinationMessageReceivedEventOutputsAddErrorLogMessage, J, L)
E2(V, DestinationMessageReceivedEventOutputs, IGCdestinationMessageReceivedEventOutputsAddWarningLogMessage, J, L)
E2(V, DestinationMessageReceivedEventOutputs, IGCdestinationMessageReceivedEventOutputsAddInfoLogMessage, J, L)
E2(V, DestinationMessageReceivedEventOutputs, IGCdestinationMessageReceivedEventOutputsAddDebugLogMessage, J, L)
E0(J, DisconnectReason, IGCdisconnectReasonCreate)
E1(V, DisconnectReason, IGCdisconnectReasonAddRef, J)
E2(V, DisconnectReason, IGCdisconnectReasonRelease, J, J)
E1(Z, DisconnectReason, IGCdisconnectReasonGetDueToIguana, J)
E1(Z, DisconnectReason, IGCdisconnectReasonGetDueToPlugin, J)
E1(Z, DisconnectReason, IGCdisconnectReasonGetDueToError, J)
E1(L, DisconnectReason, IGCdisconnectReasonGetDescription, J)
E0(J, LogMessage, IGClogMessageCreate)
E1(V, LogMessage, IGClogMessageAddRef, J)
E2(V, LogMessage, IGClogMessageRelease, J, J)
E1(L, LogMessage, IGClogMessageGetChannelName, J)
E1(L, LogMessage, IGClogMessageGetMessageType, J)
E1(L, LogMessage, IGClogMessageGetContent, J)
E1(L, LogMessage, IGClogMessageGetMessageLogId, J)
E1(L, LogMessage, IGClogMessageGetReferenceLogId, J)
E1(L, LogMessage, IGClogMessageGetTimeStamp, J)
E1(I, LogMessage, IGClogMessageGetMilliseconds, J)
E1(Z, LogMessage, IGClogMessageGetDeleted, J)
E1(Z, LogMessage, IGClogMessageGetMarkedError, J)
E1(Z, LogMessage, IGClogMessageGetResubmitted, J)
E1(Z, LogMessage, IGClogMessageGetIsResubmission, J)
E0(J, LogQuery, IGClogQueryCreate)
E1(V, LogQuery, IGClogQueryAddRef, J)
E2(V, LogQuery, IGClogQueryRelease, J, J)
E1(L, LogQuery, IGClogQueryGetHost, J)
E2(V, LogQuery, IGClogQuerySetHost, J, L)
E1(I, LogQuery, IGClogQueryGetPort, J)
E2(V, LogQuery, IGClogQuerySetPort, J, I)
E1(L, LogQuery, IGClogQueryGetUsername, J)
E2(V, LogQuery, IGClogQuerySetUsername, J, L)
E1(L, LogQuery, IGClogQueryGetPassword, J)
E2(V, LogQuery, IGClogQuerySetPassword, J, L)
E1(Z, LogQuery, IGClogQueryGetEncrypt, J)
E2(V, LogQuery, IGClogQuerySetEncrypt, J, Z)
E1(L, LogQuery, IGClogQueryGetFilter, J)
E2(V, LogQuery, IGClogQuerySetFilter, J, L)
E1(L, LogQuery, IGClogQueryGetChannelName, J)
E2(V, LogQuery, IGClogQuerySetChannelName, J, L)
E1(L, LogQuery, IGClogQueryGetMessageLogId, J)
E2(V, LogQuery, IGClogQuerySetMessageLogId, J, L)
E1(Z, LogQuery, IGClogQueryGetIncludeMessageMessages, J)
E2(V, LogQuery, IGClogQuerySetIncludeMessageMessages, J, Z)
E1(Z, LogQuery, IGClogQueryGetIncludeAckMessages, J)
E2(V, LogQuery, IGClogQuerySetIncludeAckMessages, J, Z)
E1(Z, LogQuery, IGClogQueryGetIncludeSuccessMessages, J)
E2(V, LogQuery, IGClogQuerySetIncludeSuccessMessages, J, Z)
E1(Z, LogQuery, IGClogQueryGetIncludeWarningMessages, J)
E2(V, LogQuery, IGClogQuerySetIncludeWarningMessages, J, Z)
E1(Z, LogQuery, IGClogQueryGetIncludeErrorMessages, J)
E2(V, LogQuery, IGClogQuerySetIncludeErrorMessages, J, Z)
E1(Z, LogQuery, IGClogQueryGetIncludeMarkedErrorMessages, J)
E2(V, LogQuery, IGClogQuerySetIncludeMarkedErrorMessages, J, Z)
E1(Z, LogQuery, IGClogQueryGetIncludeUnmarkedErrorMessages, J)
E2(V, LogQuery, IGClogQuerySetIncludeUnmarkedErrorMessages, J, Z)
E1(Z, LogQuery, IGClogQueryGetIncludeInfoMessages, J)
E2(V, LogQuery, IGClogQuerySetIncludeInfoMessages, J, Z)
E1(Z, LogQuery, IGClogQueryGetIncludeDebugMessages, J)
E2(V, LogQuery, IGClogQuerySetIncludeDebugMessages, J, Z)
E1(Z, LogQuery, IGClogQueryGetIncludeDeleted, J)
E2(V, LogQuery, IGClogQuerySetIncludeDeleted, J, Z)
E1(Z, LogQuery, IGClogQueryGetIncludeNonDeleted, J)
E2(V, LogQuery, IGClogQuerySetIncludeNonDeleted, J, Z)
E1(Z, LogQuery, IGClogQueryGetIncludeSourceLogs, J)
E2(V, LogQuery, IGClogQuerySetIncludeSourceLogs, J, Z)
E1(L, LogQuery, IGClogQueryGetAfter, J)
E2(V, LogQuery, IGClogQuerySetAfter, J, L)
E1(L, LogQuery, IGClogQueryGetBefore, J)
E2(V, LogQuery, IGClogQuerySetBefore, J, L)
E1(L, LogQuery, IGClogQueryExecute, J)
E0(J, LogQueryResult, IGClogQueryResultCreate)
E1(V, LogQueryResult, IGClogQueryResultAddRef, J)
E2(V, LogQueryResult, IGClogQueryResultRelease, J, J)
E1(Z, LogQueryResult, IGClogQueryResultGetSuccess, J)
E1(L, LogQueryResult, IGClogQueryResultGetErrorDescription, J)
E2(L, LogQueryResult, IGClogQueryResultGetMessage, J, I)
E1(I, LogQueryResult, IGClogQueryResultCountOfMessage, J)
E1(L, PluginException, PluginExceptionGetMessage, J)
E1(J, PluginException, PluginExceptionCreate, L)
E1(V, PluginException, PluginExceptionAddRef, J)
E1(V, PluginException, PluginExceptionRelease, J)
E0(J, Source, IGCsourceCreate)
E1(J, Source, IGCsourceAddListener, J)
E1(V, Source, IGCsourceAddRef, J)
E2(V, Source, IGCsourceRelease, J, J)
E1(L, Source, IGCsourceGetDisconnectReason, J)
E1(I, Source, IGCsourceGetConnectTimeout, J)
E2(V, Source, IGCsourceSetConnectTimeout, J, I)
E2(V, Source, IGCsourceEnableDebugLogging, J, L)
E4(V, Source, IGCsourceConnect, J, L, I, L)
E1(V, Source, IGCsourceDisconnect, J)
E1(V, Source, IGCsourceWaitForDisconnect, J)
E2(Z, Source, IGCsourceWaitForDisconnectWithTimeout, J, I)
E0(J, SourceMessageRequestCompletedEventInputs, IGCsourceMessageRequestCompletedEventInputsCreate)
E1(V, SourceMessageRequestCompletedEventInputs, IGCsourceMessageRequestCompletedEventInputsAddRef, J)
E2(V, SourceMessageRequestCompletedEventInputs, IGCsourceMessageRequestCompletedEventInputsRelease, J, J)
E1(L, SourceMessageRequestCompletedEventInputs, IGCsourceMessageRequestCompletedEventInputsGetPluginMessageId, J)
E1(L, SourceMessageRequestCompletedEventInputs, IGCsourceMessageRequestCompletedEventInputsGetMessageLogId, J)
E1(Z, SourceMessageRequestCompletedEventInputs, IGCsourceMessageRequestCompletedEventInputsGetMessageProcessed, J)
E0(J, SourceMessageRequestCompletedEventOutputs, IGCsourceMessageRequestCompletedEventOutputsCreate)
E1(V, SourceMessageRequestCompletedEventOutputs, IGCsourceMessageRequestCompletedEventOutputsAddRef, J)
E2(V, SourceMessageRequestCompletedEventOutputs, IGCsourceMessageRequestCompletedEventOutputsRelease, J, J)
E0(J, SourceMessageRequestedEventInputs, IGCsourceMessageRequestedEventInputsCreate)
E1(V, SourceMessageRequestedEventInputs, IGCsourceMessageRequestedEventInputsAddRef, J)
E2(V, SourceMessageRequestedEventInputs, IGCsourceMessageRequestedEventInputsRelease, J, J)
E0(J, SourceMessageRequestedEventOutputs, IGCsourceMessageRequestedEventOutputsCreate)
E1(V, SourceMessageRequestedEventOutputs, IGCsourceMessageRequestedEventOutputsAddRef, J)
E2(V, SourceMessageRequestedEventOutputs, IGCsourceMessageRequestedEventOutputsRelease, J, J)
E1(L, SourceMessageRequestedEventOutputs, IGCsourceMessageRequestedEventOutputsGetOutboundMessage, J)
E2(V, SourceMessageRequestedEventOutputs, IGCsourceMessageRequestedEventOutputsSetOutboundMessage, J, L)
E1(L, SourceMessageRequestedEventOutputs, IGCsourceMessageRequestedEventOutputsGetPluginMessageId, J)
E2(V, SourceMessageRequestedEventOutputs, IGCsourceMessageRequestedEventOutputsSetPluginMessageId, J, L)
E1(Z, SourceMessageRequestedEventOutputs, IGCsourceMessageRequestedEventOutputsGetStopChannelFlag, J)
E2(V, SourceMessageRequestedEventOutputs, IGCsourceMessageRequestedEventOutputsSetStopChannelFlag, J, Z)
E1(Z, SourceMessageRequestedEventOutputs, IGCsourceMessageRequestedEventOutputsGetStopChannelErrorFlag, J)
E2(V, SourceMessageRequestedEventOutputs, IGCsourceMessageRequestedEventOutputsSetStopChannelErrorFlag, J, Z)
E1(L, SourceMessageRequestedEventOutputs, IGCsourceMessageRequestedEventOutputsGetStopChannelReason, J)
E2(V, SourceMessageRequestedEventOutputs, IGCsourceMessageRequestedEventOutputsSetStopChannelReason, J, L)
E2(V, SourceMessageRequestedEventOutputs, IGCsourceMessageRequestedEventOutputsAddErrorLogMessage, J, L)
E2(V, SourceMessageRequestedEventOutputs, IGCsourceMessageRequestedEventOutputsAddWarningLogMessage, J, L)
E2(V, SourceMessageRequestedEventOutputs, IGCsourceMessageRequestedEventOutputsAddInfoLogMessage, J, L)
E2(V, SourceMessageRequestedEventOutputs, IGCsourceMessageRequestedEventOutputsAddDebugLogMessage, J, L)
