package com.velralor.odsl.grammar;

import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * This interface defines a complete listener for a parse tree produced by
 * {@link OpenDSLParser}.
 */
public interface OpenDSLListener extends ParseTreeListener {
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#start}.
     *
     * @param ctx the parse tree
     */
    void enterStart(OpenDSLParser.StartContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#start}.
     *
     * @param ctx the parse tree
     */
    void exitStart(OpenDSLParser.StartContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#foldingrange}.
     *
     * @param ctx the parse tree
     */
    void enterFoldingrange(OpenDSLParser.FoldingrangeContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#foldingrange}.
     *
     * @param ctx the parse tree
     */
    void exitFoldingrange(OpenDSLParser.FoldingrangeContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#statement}.
     *
     * @param ctx the parse tree
     */
    void enterStatement(OpenDSLParser.StatementContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#statement}.
     *
     * @param ctx the parse tree
     */
    void exitStatement(OpenDSLParser.StatementContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#assign}.
     *
     * @param ctx the parse tree
     */
    void enterAssign(OpenDSLParser.AssignContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#assign}.
     *
     * @param ctx the parse tree
     */
    void exitAssign(OpenDSLParser.AssignContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#assignee}.
     *
     * @param ctx the parse tree
     */
    void enterAssignee(OpenDSLParser.AssigneeContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#assignee}.
     *
     * @param ctx the parse tree
     */
    void exitAssignee(OpenDSLParser.AssigneeContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#dynamicname}.
     *
     * @param ctx the parse tree
     */
    void enterDynamicname(OpenDSLParser.DynamicnameContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#dynamicname}.
     *
     * @param ctx the parse tree
     */
    void exitDynamicname(OpenDSLParser.DynamicnameContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#importscript}.
     *
     * @param ctx the parse tree
     */
    void enterImportscript(OpenDSLParser.ImportscriptContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#importscript}.
     *
     * @param ctx the parse tree
     */
    void exitImportscript(OpenDSLParser.ImportscriptContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#print}.
     *
     * @param ctx the parse tree
     */
    void enterPrint(OpenDSLParser.PrintContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#print}.
     *
     * @param ctx the parse tree
     */
    void exitPrint(OpenDSLParser.PrintContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#log}.
     *
     * @param ctx the parse tree
     */
    void enterLog(OpenDSLParser.LogContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#log}.
     *
     * @param ctx the parse tree
     */
    void exitLog(OpenDSLParser.LogContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#logout}.
     *
     * @param ctx the parse tree
     */
    void enterLogout(OpenDSLParser.LogoutContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#logout}.
     *
     * @param ctx the parse tree
     */
    void exitLogout(OpenDSLParser.LogoutContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#set}.
     *
     * @param ctx the parse tree
     */
    void enterSet(OpenDSLParser.SetContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#set}.
     *
     * @param ctx the parse tree
     */
    void exitSet(OpenDSLParser.SetContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#run}.
     *
     * @param ctx the parse tree
     */
    void enterRun(OpenDSLParser.RunContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#run}.
     *
     * @param ctx the parse tree
     */
    void exitRun(OpenDSLParser.RunContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#trigger}.
     *
     * @param ctx the parse tree
     */
    void enterTrigger(OpenDSLParser.TriggerContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#trigger}.
     *
     * @param ctx the parse tree
     */
    void exitTrigger(OpenDSLParser.TriggerContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#save}.
     *
     * @param ctx the parse tree
     */
    void enterSave(OpenDSLParser.SaveContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#save}.
     *
     * @param ctx the parse tree
     */
    void exitSave(OpenDSLParser.SaveContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#waitcmd}.
     *
     * @param ctx the parse tree
     */
    void enterWaitcmd(OpenDSLParser.WaitcmdContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#waitcmd}.
     *
     * @param ctx the parse tree
     */
    void exitWaitcmd(OpenDSLParser.WaitcmdContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#tagstmt}.
     *
     * @param ctx the parse tree
     */
    void enterTagstmt(OpenDSLParser.TagstmtContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#tagstmt}.
     *
     * @param ctx the parse tree
     */
    void exitTagstmt(OpenDSLParser.TagstmtContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#delete}.
     *
     * @param ctx the parse tree
     */
    void enterDelete(OpenDSLParser.DeleteContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#delete}.
     *
     * @param ctx the parse tree
     */
    void exitDelete(OpenDSLParser.DeleteContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#deleteBulk}.
     *
     * @param ctx the parse tree
     */
    void enterDeleteBulk(OpenDSLParser.DeleteBulkContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#deleteBulk}.
     *
     * @param ctx the parse tree
     */
    void exitDeleteBulk(OpenDSLParser.DeleteBulkContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#updateBulk}.
     *
     * @param ctx the parse tree
     */
    void enterUpdateBulk(OpenDSLParser.UpdateBulkContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#updateBulk}.
     *
     * @param ctx the parse tree
     */
    void exitUpdateBulk(OpenDSLParser.UpdateBulkContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#updateOperator}.
     *
     * @param ctx the parse tree
     */
    void enterUpdateOperator(OpenDSLParser.UpdateOperatorContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#updateOperator}.
     *
     * @param ctx the parse tree
     */
    void exitUpdateOperator(OpenDSLParser.UpdateOperatorContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#updateOperatorParam}.
     *
     * @param ctx the parse tree
     */
    void enterUpdateOperatorParam(OpenDSLParser.UpdateOperatorParamContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#updateOperatorParam}.
     *
     * @param ctx the parse tree
     */
    void exitUpdateOperatorParam(OpenDSLParser.UpdateOperatorParamContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#pipelineOperator}.
     *
     * @param ctx the parse tree
     */
    void enterPipelineOperator(OpenDSLParser.PipelineOperatorContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#pipelineOperator}.
     *
     * @param ctx the parse tree
     */
    void exitPipelineOperator(OpenDSLParser.PipelineOperatorContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#rename}.
     *
     * @param ctx the parse tree
     */
    void enterRename(OpenDSLParser.RenameContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#rename}.
     *
     * @param ctx the parse tree
     */
    void exitRename(OpenDSLParser.RenameContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#send}.
     *
     * @param ctx the parse tree
     */
    void enterSend(OpenDSLParser.SendContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#send}.
     *
     * @param ctx the parse tree
     */
    void exitSend(OpenDSLParser.SendContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#sendmail}.
     *
     * @param ctx the parse tree
     */
    void enterSendmail(OpenDSLParser.SendmailContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#sendmail}.
     *
     * @param ctx the parse tree
     */
    void exitSendmail(OpenDSLParser.SendmailContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#publish}.
     *
     * @param ctx the parse tree
     */
    void enterPublish(OpenDSLParser.PublishContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#publish}.
     *
     * @param ctx the parse tree
     */
    void exitPublish(OpenDSLParser.PublishContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#returnstmt}.
     *
     * @param ctx the parse tree
     */
    void enterReturnstmt(OpenDSLParser.ReturnstmtContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#returnstmt}.
     *
     * @param ctx the parse tree
     */
    void exitReturnstmt(OpenDSLParser.ReturnstmtContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#comment}.
     *
     * @param ctx the parse tree
     */
    void enterComment(OpenDSLParser.CommentContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#comment}.
     *
     * @param ctx the parse tree
     */
    void exitComment(OpenDSLParser.CommentContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#errors}.
     *
     * @param ctx the parse tree
     */
    void enterErrors(OpenDSLParser.ErrorsContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#errors}.
     *
     * @param ctx the parse tree
     */
    void exitErrors(OpenDSLParser.ErrorsContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#throwerror}.
     *
     * @param ctx the parse tree
     */
    void enterThrowerror(OpenDSLParser.ThrowerrorContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#throwerror}.
     *
     * @param ctx the parse tree
     */
    void exitThrowerror(OpenDSLParser.ThrowerrorContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#use}.
     *
     * @param ctx the parse tree
     */
    void enterUse(OpenDSLParser.UseContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#use}.
     *
     * @param ctx the parse tree
     */
    void exitUse(OpenDSLParser.UseContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#sudo}.
     *
     * @param ctx the parse tree
     */
    void enterSudo(OpenDSLParser.SudoContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#sudo}.
     *
     * @param ctx the parse tree
     */
    void exitSudo(OpenDSLParser.SudoContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#varname}.
     *
     * @param ctx the parse tree
     */
    void enterVarname(OpenDSLParser.VarnameContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#varname}.
     *
     * @param ctx the parse tree
     */
    void exitVarname(OpenDSLParser.VarnameContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#publicvar}.
     *
     * @param ctx the parse tree
     */
    void enterPublicvar(OpenDSLParser.PublicvarContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#publicvar}.
     *
     * @param ctx the parse tree
     */
    void exitPublicvar(OpenDSLParser.PublicvarContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#nl}.
     *
     * @param ctx the parse tree
     */
    void enterNl(OpenDSLParser.NlContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#nl}.
     *
     * @param ctx the parse tree
     */
    void exitNl(OpenDSLParser.NlContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#qualityCheck}.
     *
     * @param ctx the parse tree
     */
    void enterQualityCheck(OpenDSLParser.QualityCheckContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#qualityCheck}.
     *
     * @param ctx the parse tree
     */
    void exitQualityCheck(OpenDSLParser.QualityCheckContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#qualityCheckWithChecks}.
     *
     * @param ctx the parse tree
     */
    void enterQualityCheckWithChecks(OpenDSLParser.QualityCheckWithChecksContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#qualityCheckWithChecks}.
     *
     * @param ctx the parse tree
     */
    void exitQualityCheckWithChecks(OpenDSLParser.QualityCheckWithChecksContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#qualityCheckProfile}.
     *
     * @param ctx the parse tree
     */
    void enterQualityCheckProfile(OpenDSLParser.QualityCheckProfileContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#qualityCheckProfile}.
     *
     * @param ctx the parse tree
     */
    void exitQualityCheckProfile(OpenDSLParser.QualityCheckProfileContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#qualityCheckProfileParams}.
     *
     * @param ctx the parse tree
     */
    void enterQualityCheckProfileParams(OpenDSLParser.QualityCheckProfileParamsContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#qualityCheckProfileParams}.
     *
     * @param ctx the parse tree
     */
    void exitQualityCheckProfileParams(OpenDSLParser.QualityCheckProfileParamsContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#createIndex}.
     *
     * @param ctx the parse tree
     */
    void enterCreateIndex(OpenDSLParser.CreateIndexContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#createIndex}.
     *
     * @param ctx the parse tree
     */
    void exitCreateIndex(OpenDSLParser.CreateIndexContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#indexoptions}.
     *
     * @param ctx the parse tree
     */
    void enterIndexoptions(OpenDSLParser.IndexoptionsContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#indexoptions}.
     *
     * @param ctx the parse tree
     */
    void exitIndexoptions(OpenDSLParser.IndexoptionsContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#indexttl}.
     *
     * @param ctx the parse tree
     */
    void enterIndexttl(OpenDSLParser.IndexttlContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#indexttl}.
     *
     * @param ctx the parse tree
     */
    void exitIndexttl(OpenDSLParser.IndexttlContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#indexpartial}.
     *
     * @param ctx the parse tree
     */
    void enterIndexpartial(OpenDSLParser.IndexpartialContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#indexpartial}.
     *
     * @param ctx the parse tree
     */
    void exitIndexpartial(OpenDSLParser.IndexpartialContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#indexfield}.
     *
     * @param ctx the parse tree
     */
    void enterIndexfield(OpenDSLParser.IndexfieldContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#indexfield}.
     *
     * @param ctx the parse tree
     */
    void exitIndexfield(OpenDSLParser.IndexfieldContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#indexcollation}.
     *
     * @param ctx the parse tree
     */
    void enterIndexcollation(OpenDSLParser.IndexcollationContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#indexcollation}.
     *
     * @param ctx the parse tree
     */
    void exitIndexcollation(OpenDSLParser.IndexcollationContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#indexcollationitem}.
     *
     * @param ctx the parse tree
     */
    void enterIndexcollationitem(OpenDSLParser.IndexcollationitemContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#indexcollationitem}.
     *
     * @param ctx the parse tree
     */
    void exitIndexcollationitem(OpenDSLParser.IndexcollationitemContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#aggregationPipeline}.
     *
     * @param ctx the parse tree
     */
    void enterAggregationPipeline(OpenDSLParser.AggregationPipelineContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#aggregationPipeline}.
     *
     * @param ctx the parse tree
     */
    void exitAggregationPipeline(OpenDSLParser.AggregationPipelineContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#pipelineItem}.
     *
     * @param ctx the parse tree
     */
    void enterPipelineItem(OpenDSLParser.PipelineItemContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#pipelineItem}.
     *
     * @param ctx the parse tree
     */
    void exitPipelineItem(OpenDSLParser.PipelineItemContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#aggregationOptions}.
     *
     * @param ctx the parse tree
     */
    void enterAggregationOptions(OpenDSLParser.AggregationOptionsContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#aggregationOptions}.
     *
     * @param ctx the parse tree
     */
    void exitAggregationOptions(OpenDSLParser.AggregationOptionsContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#pipelineAddFields}.
     *
     * @param ctx the parse tree
     */
    void enterPipelineAddFields(OpenDSLParser.PipelineAddFieldsContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#pipelineAddFields}.
     *
     * @param ctx the parse tree
     */
    void exitPipelineAddFields(OpenDSLParser.PipelineAddFieldsContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#pipelineBucket}.
     *
     * @param ctx the parse tree
     */
    void enterPipelineBucket(OpenDSLParser.PipelineBucketContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#pipelineBucket}.
     *
     * @param ctx the parse tree
     */
    void exitPipelineBucket(OpenDSLParser.PipelineBucketContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#pipelineBucketauto}.
     *
     * @param ctx the parse tree
     */
    void enterPipelineBucketauto(OpenDSLParser.PipelineBucketautoContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#pipelineBucketauto}.
     *
     * @param ctx the parse tree
     */
    void exitPipelineBucketauto(OpenDSLParser.PipelineBucketautoContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#pipelineCount}.
     *
     * @param ctx the parse tree
     */
    void enterPipelineCount(OpenDSLParser.PipelineCountContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#pipelineCount}.
     *
     * @param ctx the parse tree
     */
    void exitPipelineCount(OpenDSLParser.PipelineCountContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#pipelineDocuments}.
     *
     * @param ctx the parse tree
     */
    void enterPipelineDocuments(OpenDSLParser.PipelineDocumentsContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#pipelineDocuments}.
     *
     * @param ctx the parse tree
     */
    void exitPipelineDocuments(OpenDSLParser.PipelineDocumentsContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#pipelineFacet}.
     *
     * @param ctx the parse tree
     */
    void enterPipelineFacet(OpenDSLParser.PipelineFacetContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#pipelineFacet}.
     *
     * @param ctx the parse tree
     */
    void exitPipelineFacet(OpenDSLParser.PipelineFacetContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#pipelineGeoNear}.
     *
     * @param ctx the parse tree
     */
    void enterPipelineGeoNear(OpenDSLParser.PipelineGeoNearContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#pipelineGeoNear}.
     *
     * @param ctx the parse tree
     */
    void exitPipelineGeoNear(OpenDSLParser.PipelineGeoNearContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#pipelineGraphLookup}.
     *
     * @param ctx the parse tree
     */
    void enterPipelineGraphLookup(OpenDSLParser.PipelineGraphLookupContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#pipelineGraphLookup}.
     *
     * @param ctx the parse tree
     */
    void exitPipelineGraphLookup(OpenDSLParser.PipelineGraphLookupContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#pipelineGroup}.
     *
     * @param ctx the parse tree
     */
    void enterPipelineGroup(OpenDSLParser.PipelineGroupContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#pipelineGroup}.
     *
     * @param ctx the parse tree
     */
    void exitPipelineGroup(OpenDSLParser.PipelineGroupContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#pipelineLimit}.
     *
     * @param ctx the parse tree
     */
    void enterPipelineLimit(OpenDSLParser.PipelineLimitContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#pipelineLimit}.
     *
     * @param ctx the parse tree
     */
    void exitPipelineLimit(OpenDSLParser.PipelineLimitContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#pipelineLookup}.
     *
     * @param ctx the parse tree
     */
    void enterPipelineLookup(OpenDSLParser.PipelineLookupContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#pipelineLookup}.
     *
     * @param ctx the parse tree
     */
    void exitPipelineLookup(OpenDSLParser.PipelineLookupContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#pipelineMatch}.
     *
     * @param ctx the parse tree
     */
    void enterPipelineMatch(OpenDSLParser.PipelineMatchContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#pipelineMatch}.
     *
     * @param ctx the parse tree
     */
    void exitPipelineMatch(OpenDSLParser.PipelineMatchContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#pipelineMerge}.
     *
     * @param ctx the parse tree
     */
    void enterPipelineMerge(OpenDSLParser.PipelineMergeContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#pipelineMerge}.
     *
     * @param ctx the parse tree
     */
    void exitPipelineMerge(OpenDSLParser.PipelineMergeContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#pipelineOut}.
     *
     * @param ctx the parse tree
     */
    void enterPipelineOut(OpenDSLParser.PipelineOutContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#pipelineOut}.
     *
     * @param ctx the parse tree
     */
    void exitPipelineOut(OpenDSLParser.PipelineOutContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#pipelineProject}.
     *
     * @param ctx the parse tree
     */
    void enterPipelineProject(OpenDSLParser.PipelineProjectContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#pipelineProject}.
     *
     * @param ctx the parse tree
     */
    void exitPipelineProject(OpenDSLParser.PipelineProjectContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#pipelineRedact}.
     *
     * @param ctx the parse tree
     */
    void enterPipelineRedact(OpenDSLParser.PipelineRedactContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#pipelineRedact}.
     *
     * @param ctx the parse tree
     */
    void exitPipelineRedact(OpenDSLParser.PipelineRedactContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#pipelineReplaceRoot}.
     *
     * @param ctx the parse tree
     */
    void enterPipelineReplaceRoot(OpenDSLParser.PipelineReplaceRootContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#pipelineReplaceRoot}.
     *
     * @param ctx the parse tree
     */
    void exitPipelineReplaceRoot(OpenDSLParser.PipelineReplaceRootContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#pipelineReplaceWith}.
     *
     * @param ctx the parse tree
     */
    void enterPipelineReplaceWith(OpenDSLParser.PipelineReplaceWithContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#pipelineReplaceWith}.
     *
     * @param ctx the parse tree
     */
    void exitPipelineReplaceWith(OpenDSLParser.PipelineReplaceWithContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#pipelineSample}.
     *
     * @param ctx the parse tree
     */
    void enterPipelineSample(OpenDSLParser.PipelineSampleContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#pipelineSample}.
     *
     * @param ctx the parse tree
     */
    void exitPipelineSample(OpenDSLParser.PipelineSampleContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#pipelineSkip}.
     *
     * @param ctx the parse tree
     */
    void enterPipelineSkip(OpenDSLParser.PipelineSkipContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#pipelineSkip}.
     *
     * @param ctx the parse tree
     */
    void exitPipelineSkip(OpenDSLParser.PipelineSkipContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#pipelineSort}.
     *
     * @param ctx the parse tree
     */
    void enterPipelineSort(OpenDSLParser.PipelineSortContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#pipelineSort}.
     *
     * @param ctx the parse tree
     */
    void exitPipelineSort(OpenDSLParser.PipelineSortContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#pipelineSortByCount}.
     *
     * @param ctx the parse tree
     */
    void enterPipelineSortByCount(OpenDSLParser.PipelineSortByCountContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#pipelineSortByCount}.
     *
     * @param ctx the parse tree
     */
    void exitPipelineSortByCount(OpenDSLParser.PipelineSortByCountContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#pipelineUnwind}.
     *
     * @param ctx the parse tree
     */
    void enterPipelineUnwind(OpenDSLParser.PipelineUnwindContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#pipelineUnwind}.
     *
     * @param ctx the parse tree
     */
    void exitPipelineUnwind(OpenDSLParser.PipelineUnwindContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#sortItem}.
     *
     * @param ctx the parse tree
     */
    void enterSortItem(OpenDSLParser.SortItemContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#sortItem}.
     *
     * @param ctx the parse tree
     */
    void exitSortItem(OpenDSLParser.SortItemContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#bucketOutput}.
     *
     * @param ctx the parse tree
     */
    void enterBucketOutput(OpenDSLParser.BucketOutputContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#bucketOutput}.
     *
     * @param ctx the parse tree
     */
    void exitBucketOutput(OpenDSLParser.BucketOutputContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#granularity}.
     *
     * @param ctx the parse tree
     */
    void enterGranularity(OpenDSLParser.GranularityContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#granularity}.
     *
     * @param ctx the parse tree
     */
    void exitGranularity(OpenDSLParser.GranularityContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#addField}.
     *
     * @param ctx the parse tree
     */
    void enterAddField(OpenDSLParser.AddFieldContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#addField}.
     *
     * @param ctx the parse tree
     */
    void exitAddField(OpenDSLParser.AddFieldContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#pprojectField}.
     *
     * @param ctx the parse tree
     */
    void enterPprojectField(OpenDSLParser.PprojectFieldContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#pprojectField}.
     *
     * @param ctx the parse tree
     */
    void exitPprojectField(OpenDSLParser.PprojectFieldContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#jsonObject}.
     *
     * @param ctx the parse tree
     */
    void enterJsonObject(OpenDSLParser.JsonObjectContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#jsonObject}.
     *
     * @param ctx the parse tree
     */
    void exitJsonObject(OpenDSLParser.JsonObjectContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#jsonElement}.
     *
     * @param ctx the parse tree
     */
    void enterJsonElement(OpenDSLParser.JsonElementContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#jsonElement}.
     *
     * @param ctx the parse tree
     */
    void exitJsonElement(OpenDSLParser.JsonElementContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#groupAssign}.
     *
     * @param ctx the parse tree
     */
    void enterGroupAssign(OpenDSLParser.GroupAssignContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#groupAssign}.
     *
     * @param ctx the parse tree
     */
    void exitGroupAssign(OpenDSLParser.GroupAssignContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#facetItem}.
     *
     * @param ctx the parse tree
     */
    void enterFacetItem(OpenDSLParser.FacetItemContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#facetItem}.
     *
     * @param ctx the parse tree
     */
    void exitFacetItem(OpenDSLParser.FacetItemContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#workflow}.
     *
     * @param ctx the parse tree
     */
    void enterWorkflow(OpenDSLParser.WorkflowContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#workflow}.
     *
     * @param ctx the parse tree
     */
    void exitWorkflow(OpenDSLParser.WorkflowContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#workflowStart}.
     *
     * @param ctx the parse tree
     */
    void enterWorkflowStart(OpenDSLParser.WorkflowStartContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#workflowStart}.
     *
     * @param ctx the parse tree
     */
    void exitWorkflowStart(OpenDSLParser.WorkflowStartContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#workflowBody}.
     *
     * @param ctx the parse tree
     */
    void enterWorkflowBody(OpenDSLParser.WorkflowBodyContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#workflowBody}.
     *
     * @param ctx the parse tree
     */
    void exitWorkflowBody(OpenDSLParser.WorkflowBodyContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#workflowEvent}.
     *
     * @param ctx the parse tree
     */
    void enterWorkflowEvent(OpenDSLParser.WorkflowEventContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#workflowEvent}.
     *
     * @param ctx the parse tree
     */
    void exitWorkflowEvent(OpenDSLParser.WorkflowEventContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#workflowAction}.
     *
     * @param ctx the parse tree
     */
    void enterWorkflowAction(OpenDSLParser.WorkflowActionContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#workflowAction}.
     *
     * @param ctx the parse tree
     */
    void exitWorkflowAction(OpenDSLParser.WorkflowActionContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#workflowGateway}.
     *
     * @param ctx the parse tree
     */
    void enterWorkflowGateway(OpenDSLParser.WorkflowGatewayContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#workflowGateway}.
     *
     * @param ctx the parse tree
     */
    void exitWorkflowGateway(OpenDSLParser.WorkflowGatewayContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#workflowWorkflow}.
     *
     * @param ctx the parse tree
     */
    void enterWorkflowWorkflow(OpenDSLParser.WorkflowWorkflowContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#workflowWorkflow}.
     *
     * @param ctx the parse tree
     */
    void exitWorkflowWorkflow(OpenDSLParser.WorkflowWorkflowContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#workflowTransition}.
     *
     * @param ctx the parse tree
     */
    void enterWorkflowTransition(OpenDSLParser.WorkflowTransitionContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#workflowTransition}.
     *
     * @param ctx the parse tree
     */
    void exitWorkflowTransition(OpenDSLParser.WorkflowTransitionContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#phase}.
     *
     * @param ctx the parse tree
     */
    void enterPhase(OpenDSLParser.PhaseContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#phase}.
     *
     * @param ctx the parse tree
     */
    void exitPhase(OpenDSLParser.PhaseContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#reschedule}.
     *
     * @param ctx the parse tree
     */
    void enterReschedule(OpenDSLParser.RescheduleContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#reschedule}.
     *
     * @param ctx the parse tree
     */
    void exitReschedule(OpenDSLParser.RescheduleContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#fail}.
     *
     * @param ctx the parse tree
     */
    void enterFail(OpenDSLParser.FailContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#fail}.
     *
     * @param ctx the parse tree
     */
    void exitFail(OpenDSLParser.FailContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#abort}.
     *
     * @param ctx the parse tree
     */
    void enterAbort(OpenDSLParser.AbortContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#abort}.
     *
     * @param ctx the parse tree
     */
    void exitAbort(OpenDSLParser.AbortContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#action}.
     *
     * @param ctx the parse tree
     */
    void enterAction(OpenDSLParser.ActionContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#action}.
     *
     * @param ctx the parse tree
     */
    void exitAction(OpenDSLParser.ActionContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#actionInput}.
     *
     * @param ctx the parse tree
     */
    void enterActionInput(OpenDSLParser.ActionInputContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#actionInput}.
     *
     * @param ctx the parse tree
     */
    void exitActionInput(OpenDSLParser.ActionInputContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#actionOutput}.
     *
     * @param ctx the parse tree
     */
    void enterActionOutput(OpenDSLParser.ActionOutputContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#actionOutput}.
     *
     * @param ctx the parse tree
     */
    void exitActionOutput(OpenDSLParser.ActionOutputContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#actionExit}.
     *
     * @param ctx the parse tree
     */
    void enterActionExit(OpenDSLParser.ActionExitContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#actionExit}.
     *
     * @param ctx the parse tree
     */
    void exitActionExit(OpenDSLParser.ActionExitContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#declaredType}.
     *
     * @param ctx the parse tree
     */
    void enterDeclaredType(OpenDSLParser.DeclaredTypeContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#declaredType}.
     *
     * @param ctx the parse tree
     */
    void exitDeclaredType(OpenDSLParser.DeclaredTypeContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#typeDeclaration}.
     *
     * @param ctx the parse tree
     */
    void enterTypeDeclaration(OpenDSLParser.TypeDeclarationContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#typeDeclaration}.
     *
     * @param ctx the parse tree
     */
    void exitTypeDeclaration(OpenDSLParser.TypeDeclarationContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#typeDefinition}.
     *
     * @param ctx the parse tree
     */
    void enterTypeDefinition(OpenDSLParser.TypeDefinitionContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#typeDefinition}.
     *
     * @param ctx the parse tree
     */
    void exitTypeDefinition(OpenDSLParser.TypeDefinitionContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#typeExpression}.
     *
     * @param ctx the parse tree
     */
    void enterTypeExpression(OpenDSLParser.TypeExpressionContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#typeExpression}.
     *
     * @param ctx the parse tree
     */
    void exitTypeExpression(OpenDSLParser.TypeExpressionContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#typeMethod}.
     *
     * @param ctx the parse tree
     */
    void enterTypeMethod(OpenDSLParser.TypeMethodContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#typeMethod}.
     *
     * @param ctx the parse tree
     */
    void exitTypeMethod(OpenDSLParser.TypeMethodContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#typeMethodParams}.
     *
     * @param ctx the parse tree
     */
    void enterTypeMethodParams(OpenDSLParser.TypeMethodParamsContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#typeMethodParams}.
     *
     * @param ctx the parse tree
     */
    void exitTypeMethodParams(OpenDSLParser.TypeMethodParamsContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#typeSmartData}.
     *
     * @param ctx the parse tree
     */
    void enterTypeSmartData(OpenDSLParser.TypeSmartDataContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#typeSmartData}.
     *
     * @param ctx the parse tree
     */
    void exitTypeSmartData(OpenDSLParser.TypeSmartDataContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#typeProperty}.
     *
     * @param ctx the parse tree
     */
    void enterTypeProperty(OpenDSLParser.TypePropertyContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#typeProperty}.
     *
     * @param ctx the parse tree
     */
    void exitTypeProperty(OpenDSLParser.TypePropertyContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#typeConstraint}.
     *
     * @param ctx the parse tree
     */
    void enterTypeConstraint(OpenDSLParser.TypeConstraintContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#typeConstraint}.
     *
     * @param ctx the parse tree
     */
    void exitTypeConstraint(OpenDSLParser.TypeConstraintContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#typeEditor}.
     *
     * @param ctx the parse tree
     */
    void enterTypeEditor(OpenDSLParser.TypeEditorContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#typeEditor}.
     *
     * @param ctx the parse tree
     */
    void exitTypeEditor(OpenDSLParser.TypeEditorContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#objectDeclaration}.
     *
     * @param ctx the parse tree
     */
    void enterObjectDeclaration(OpenDSLParser.ObjectDeclarationContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#objectDeclaration}.
     *
     * @param ctx the parse tree
     */
    void exitObjectDeclaration(OpenDSLParser.ObjectDeclarationContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#objectDefinition}.
     *
     * @param ctx the parse tree
     */
    void enterObjectDefinition(OpenDSLParser.ObjectDefinitionContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#objectDefinition}.
     *
     * @param ctx the parse tree
     */
    void exitObjectDefinition(OpenDSLParser.ObjectDefinitionContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#mlVarname}.
     *
     * @param ctx the parse tree
     */
    void enterMlVarname(OpenDSLParser.MlVarnameContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#mlVarname}.
     *
     * @param ctx the parse tree
     */
    void exitMlVarname(OpenDSLParser.MlVarnameContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#typeBucket}.
     *
     * @param ctx the parse tree
     */
    void enterTypeBucket(OpenDSLParser.TypeBucketContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#typeBucket}.
     *
     * @param ctx the parse tree
     */
    void exitTypeBucket(OpenDSLParser.TypeBucketContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#errorText}.
     *
     * @param ctx the parse tree
     */
    void enterErrorText(OpenDSLParser.ErrorTextContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#errorText}.
     *
     * @param ctx the parse tree
     */
    void exitErrorText(OpenDSLParser.ErrorTextContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#link}.
     *
     * @param ctx the parse tree
     */
    void enterLink(OpenDSLParser.LinkContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#link}.
     *
     * @param ctx the parse tree
     */
    void exitLink(OpenDSLParser.LinkContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#linkType}.
     *
     * @param ctx the parse tree
     */
    void enterLinkType(OpenDSLParser.LinkTypeContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#linkType}.
     *
     * @param ctx the parse tree
     */
    void exitLinkType(OpenDSLParser.LinkTypeContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#find}.
     *
     * @param ctx the parse tree
     */
    void enterFind(OpenDSLParser.FindContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#find}.
     *
     * @param ctx the parse tree
     */
    void exitFind(OpenDSLParser.FindContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#project}.
     *
     * @param ctx the parse tree
     */
    void enterProject(OpenDSLParser.ProjectContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#project}.
     *
     * @param ctx the parse tree
     */
    void exitProject(OpenDSLParser.ProjectContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#projectField}.
     *
     * @param ctx the parse tree
     */
    void enterProjectField(OpenDSLParser.ProjectFieldContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#projectField}.
     *
     * @param ctx the parse tree
     */
    void exitProjectField(OpenDSLParser.ProjectFieldContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#aggregate}.
     *
     * @param ctx the parse tree
     */
    void enterAggregate(OpenDSLParser.AggregateContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#aggregate}.
     *
     * @param ctx the parse tree
     */
    void exitAggregate(OpenDSLParser.AggregateContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#extractor}.
     *
     * @param ctx the parse tree
     */
    void enterExtractor(OpenDSLParser.ExtractorContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#extractor}.
     *
     * @param ctx the parse tree
     */
    void exitExtractor(OpenDSLParser.ExtractorContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#extract}.
     *
     * @param ctx the parse tree
     */
    void enterExtract(OpenDSLParser.ExtractContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#extract}.
     *
     * @param ctx the parse tree
     */
    void exitExtract(OpenDSLParser.ExtractContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#extractFill}.
     *
     * @param ctx the parse tree
     */
    void enterExtractFill(OpenDSLParser.ExtractFillContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#extractFill}.
     *
     * @param ctx the parse tree
     */
    void exitExtractFill(OpenDSLParser.ExtractFillContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#extractParam}.
     *
     * @param ctx the parse tree
     */
    void enterExtractParam(OpenDSLParser.ExtractParamContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#extractParam}.
     *
     * @param ctx the parse tree
     */
    void exitExtractParam(OpenDSLParser.ExtractParamContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#extractSelect}.
     *
     * @param ctx the parse tree
     */
    void enterExtractSelect(OpenDSLParser.ExtractSelectContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#extractSelect}.
     *
     * @param ctx the parse tree
     */
    void exitExtractSelect(OpenDSLParser.ExtractSelectContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#extractCheck}.
     *
     * @param ctx the parse tree
     */
    void enterExtractCheck(OpenDSLParser.ExtractCheckContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#extractCheck}.
     *
     * @param ctx the parse tree
     */
    void exitExtractCheck(OpenDSLParser.ExtractCheckContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#extractClick}.
     *
     * @param ctx the parse tree
     */
    void enterExtractClick(OpenDSLParser.ExtractClickContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#extractClick}.
     *
     * @param ctx the parse tree
     */
    void exitExtractClick(OpenDSLParser.ExtractClickContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#transformer}.
     *
     * @param ctx the parse tree
     */
    void enterTransformer(OpenDSLParser.TransformerContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#transformer}.
     *
     * @param ctx the parse tree
     */
    void exitTransformer(OpenDSLParser.TransformerContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#transformOptions}.
     *
     * @param ctx the parse tree
     */
    void enterTransformOptions(OpenDSLParser.TransformOptionsContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#transformOptions}.
     *
     * @param ctx the parse tree
     */
    void exitTransformOptions(OpenDSLParser.TransformOptionsContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#transform}.
     *
     * @param ctx the parse tree
     */
    void enterTransform(OpenDSLParser.TransformContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#transform}.
     *
     * @param ctx the parse tree
     */
    void exitTransform(OpenDSLParser.TransformContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#transformClear}.
     *
     * @param ctx the parse tree
     */
    void enterTransformClear(OpenDSLParser.TransformClearContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#transformClear}.
     *
     * @param ctx the parse tree
     */
    void exitTransformClear(OpenDSLParser.TransformClearContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#transformCreate}.
     *
     * @param ctx the parse tree
     */
    void enterTransformCreate(OpenDSLParser.TransformCreateContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#transformCreate}.
     *
     * @param ctx the parse tree
     */
    void exitTransformCreate(OpenDSLParser.TransformCreateContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#transformUnique}.
     *
     * @param ctx the parse tree
     */
    void enterTransformUnique(OpenDSLParser.TransformUniqueContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#transformUnique}.
     *
     * @param ctx the parse tree
     */
    void exitTransformUnique(OpenDSLParser.TransformUniqueContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#transformIgnore}.
     *
     * @param ctx the parse tree
     */
    void enterTransformIgnore(OpenDSLParser.TransformIgnoreContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#transformIgnore}.
     *
     * @param ctx the parse tree
     */
    void exitTransformIgnore(OpenDSLParser.TransformIgnoreContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#transformIf}.
     *
     * @param ctx the parse tree
     */
    void enterTransformIf(OpenDSLParser.TransformIfContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#transformIf}.
     *
     * @param ctx the parse tree
     */
    void exitTransformIf(OpenDSLParser.TransformIfContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#transformFor}.
     *
     * @param ctx the parse tree
     */
    void enterTransformFor(OpenDSLParser.TransformForContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#transformFor}.
     *
     * @param ctx the parse tree
     */
    void exitTransformFor(OpenDSLParser.TransformForContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#reportstmt}.
     *
     * @param ctx the parse tree
     */
    void enterReportstmt(OpenDSLParser.ReportstmtContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#reportstmt}.
     *
     * @param ctx the parse tree
     */
    void exitReportstmt(OpenDSLParser.ReportstmtContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#control}.
     *
     * @param ctx the parse tree
     */
    void enterControl(OpenDSLParser.ControlContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#control}.
     *
     * @param ctx the parse tree
     */
    void exitControl(OpenDSLParser.ControlContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#ifstmt}.
     *
     * @param ctx the parse tree
     */
    void enterIfstmt(OpenDSLParser.IfstmtContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#ifstmt}.
     *
     * @param ctx the parse tree
     */
    void exitIfstmt(OpenDSLParser.IfstmtContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#singleLineIfStatement}.
     *
     * @param ctx the parse tree
     */
    void enterSingleLineIfStatement(OpenDSLParser.SingleLineIfStatementContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#singleLineIfStatement}.
     *
     * @param ctx the parse tree
     */
    void exitSingleLineIfStatement(OpenDSLParser.SingleLineIfStatementContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#singleLineIfExpression}.
     *
     * @param ctx the parse tree
     */
    void enterSingleLineIfExpression(OpenDSLParser.SingleLineIfExpressionContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#singleLineIfExpression}.
     *
     * @param ctx the parse tree
     */
    void exitSingleLineIfExpression(OpenDSLParser.SingleLineIfExpressionContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#forstmt}.
     *
     * @param ctx the parse tree
     */
    void enterForstmt(OpenDSLParser.ForstmtContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#forstmt}.
     *
     * @param ctx the parse tree
     */
    void exitForstmt(OpenDSLParser.ForstmtContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#foreach}.
     *
     * @param ctx the parse tree
     */
    void enterForeach(OpenDSLParser.ForeachContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#foreach}.
     *
     * @param ctx the parse tree
     */
    void exitForeach(OpenDSLParser.ForeachContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#whilestmt}.
     *
     * @param ctx the parse tree
     */
    void enterWhilestmt(OpenDSLParser.WhilestmtContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#whilestmt}.
     *
     * @param ctx the parse tree
     */
    void exitWhilestmt(OpenDSLParser.WhilestmtContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#function}.
     *
     * @param ctx the parse tree
     */
    void enterFunction(OpenDSLParser.FunctionContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#function}.
     *
     * @param ctx the parse tree
     */
    void exitFunction(OpenDSLParser.FunctionContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#functionbody}.
     *
     * @param ctx the parse tree
     */
    void enterFunctionbody(OpenDSLParser.FunctionbodyContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#functionbody}.
     *
     * @param ctx the parse tree
     */
    void exitFunctionbody(OpenDSLParser.FunctionbodyContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#functioncall}.
     *
     * @param ctx the parse tree
     */
    void enterFunctioncall(OpenDSLParser.FunctioncallContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#functioncall}.
     *
     * @param ctx the parse tree
     */
    void exitFunctioncall(OpenDSLParser.FunctioncallContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#functionparam}.
     *
     * @param ctx the parse tree
     */
    void enterFunctionparam(OpenDSLParser.FunctionparamContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#functionparam}.
     *
     * @param ctx the parse tree
     */
    void exitFunctionparam(OpenDSLParser.FunctionparamContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#activevar}.
     *
     * @param ctx the parse tree
     */
    void enterActivevar(OpenDSLParser.ActivevarContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#activevar}.
     *
     * @param ctx the parse tree
     */
    void exitActivevar(OpenDSLParser.ActivevarContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#avservice}.
     *
     * @param ctx the parse tree
     */
    void enterAvservice(OpenDSLParser.AvserviceContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#avservice}.
     *
     * @param ctx the parse tree
     */
    void exitAvservice(OpenDSLParser.AvserviceContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#version}.
     *
     * @param ctx the parse tree
     */
    void enterVersion(OpenDSLParser.VersionContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#version}.
     *
     * @param ctx the parse tree
     */
    void exitVersion(OpenDSLParser.VersionContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#id}.
     *
     * @param ctx the parse tree
     */
    void enterId(OpenDSLParser.IdContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#id}.
     *
     * @param ctx the parse tree
     */
    void exitId(OpenDSLParser.IdContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#property}.
     *
     * @param ctx the parse tree
     */
    void enterProperty(OpenDSLParser.PropertyContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#property}.
     *
     * @param ctx the parse tree
     */
    void exitProperty(OpenDSLParser.PropertyContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#method}.
     *
     * @param ctx the parse tree
     */
    void enterMethod(OpenDSLParser.MethodContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#method}.
     *
     * @param ctx the parse tree
     */
    void exitMethod(OpenDSLParser.MethodContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#methodbody}.
     *
     * @param ctx the parse tree
     */
    void enterMethodbody(OpenDSLParser.MethodbodyContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#methodbody}.
     *
     * @param ctx the parse tree
     */
    void exitMethodbody(OpenDSLParser.MethodbodyContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#array}.
     *
     * @param ctx the parse tree
     */
    void enterArray(OpenDSLParser.ArrayContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#array}.
     *
     * @param ctx the parse tree
     */
    void exitArray(OpenDSLParser.ArrayContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#arrayindex}.
     *
     * @param ctx the parse tree
     */
    void enterArrayindex(OpenDSLParser.ArrayindexContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#arrayindex}.
     *
     * @param ctx the parse tree
     */
    void exitArrayindex(OpenDSLParser.ArrayindexContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#arraycondition}.
     *
     * @param ctx the parse tree
     */
    void enterArraycondition(OpenDSLParser.ArrayconditionContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#arraycondition}.
     *
     * @param ctx the parse tree
     */
    void exitArraycondition(OpenDSLParser.ArrayconditionContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#variable}.
     *
     * @param ctx the parse tree
     */
    void enterVariable(OpenDSLParser.VariableContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#variable}.
     *
     * @param ctx the parse tree
     */
    void exitVariable(OpenDSLParser.VariableContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#scalarvar}.
     *
     * @param ctx the parse tree
     */
    void enterScalarvar(OpenDSLParser.ScalarvarContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#scalarvar}.
     *
     * @param ctx the parse tree
     */
    void exitScalarvar(OpenDSLParser.ScalarvarContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#tf}.
     *
     * @param ctx the parse tree
     */
    void enterTf(OpenDSLParser.TfContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#tf}.
     *
     * @param ctx the parse tree
     */
    void exitTf(OpenDSLParser.TfContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#number}.
     *
     * @param ctx the parse tree
     */
    void enterNumber(OpenDSLParser.NumberContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#number}.
     *
     * @param ctx the parse tree
     */
    void exitNumber(OpenDSLParser.NumberContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#string}.
     *
     * @param ctx the parse tree
     */
    void enterString(OpenDSLParser.StringContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#string}.
     *
     * @param ctx the parse tree
     */
    void exitString(OpenDSLParser.StringContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#dateexpression}.
     *
     * @param ctx the parse tree
     */
    void enterDateexpression(OpenDSLParser.DateexpressionContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#dateexpression}.
     *
     * @param ctx the parse tree
     */
    void exitDateexpression(OpenDSLParser.DateexpressionContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#rowexpression}.
     *
     * @param ctx the parse tree
     */
    void enterRowexpression(OpenDSLParser.RowexpressionContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#rowexpression}.
     *
     * @param ctx the parse tree
     */
    void exitRowexpression(OpenDSLParser.RowexpressionContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#arrayexpression}.
     *
     * @param ctx the parse tree
     */
    void enterArrayexpression(OpenDSLParser.ArrayexpressionContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#arrayexpression}.
     *
     * @param ctx the parse tree
     */
    void exitArrayexpression(OpenDSLParser.ArrayexpressionContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#arrayinitialiser}.
     *
     * @param ctx the parse tree
     */
    void enterArrayinitialiser(OpenDSLParser.ArrayinitialiserContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#arrayinitialiser}.
     *
     * @param ctx the parse tree
     */
    void exitArrayinitialiser(OpenDSLParser.ArrayinitialiserContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#unevaluatedExpression}.
     *
     * @param ctx the parse tree
     */
    void enterUnevaluatedExpression(OpenDSLParser.UnevaluatedExpressionContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#unevaluatedExpression}.
     *
     * @param ctx the parse tree
     */
    void exitUnevaluatedExpression(OpenDSLParser.UnevaluatedExpressionContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#conditionalExpression}.
     *
     * @param ctx the parse tree
     */
    void enterConditionalExpression(OpenDSLParser.ConditionalExpressionContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#conditionalExpression}.
     *
     * @param ctx the parse tree
     */
    void exitConditionalExpression(OpenDSLParser.ConditionalExpressionContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#singularExpression}.
     *
     * @param ctx the parse tree
     */
    void enterSingularExpression(OpenDSLParser.SingularExpressionContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#singularExpression}.
     *
     * @param ctx the parse tree
     */
    void exitSingularExpression(OpenDSLParser.SingularExpressionContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#exponentExpression}.
     *
     * @param ctx the parse tree
     */
    void enterExponentExpression(OpenDSLParser.ExponentExpressionContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#exponentExpression}.
     *
     * @param ctx the parse tree
     */
    void exitExponentExpression(OpenDSLParser.ExponentExpressionContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#multiplyExpression}.
     *
     * @param ctx the parse tree
     */
    void enterMultiplyExpression(OpenDSLParser.MultiplyExpressionContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#multiplyExpression}.
     *
     * @param ctx the parse tree
     */
    void exitMultiplyExpression(OpenDSLParser.MultiplyExpressionContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#addingExpression}.
     *
     * @param ctx the parse tree
     */
    void enterAddingExpression(OpenDSLParser.AddingExpressionContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#addingExpression}.
     *
     * @param ctx the parse tree
     */
    void exitAddingExpression(OpenDSLParser.AddingExpressionContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#relationalExpression}.
     *
     * @param ctx the parse tree
     */
    void enterRelationalExpression(OpenDSLParser.RelationalExpressionContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#relationalExpression}.
     *
     * @param ctx the parse tree
     */
    void exitRelationalExpression(OpenDSLParser.RelationalExpressionContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#expression}.
     *
     * @param ctx the parse tree
     */
    void enterExpression(OpenDSLParser.ExpressionContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#expression}.
     *
     * @param ctx the parse tree
     */
    void exitExpression(OpenDSLParser.ExpressionContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#condition}.
     *
     * @param ctx the parse tree
     */
    void enterCondition(OpenDSLParser.ConditionContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#condition}.
     *
     * @param ctx the parse tree
     */
    void exitCondition(OpenDSLParser.ConditionContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#expressionOrCondition}.
     *
     * @param ctx the parse tree
     */
    void enterExpressionOrCondition(OpenDSLParser.ExpressionOrConditionContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#expressionOrCondition}.
     *
     * @param ctx the parse tree
     */
    void exitExpressionOrCondition(OpenDSLParser.ExpressionOrConditionContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#date}.
     *
     * @param ctx the parse tree
     */
    void enterDate(OpenDSLParser.DateContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#date}.
     *
     * @param ctx the parse tree
     */
    void exitDate(OpenDSLParser.DateContext ctx);
    /**
     * Enter a parse tree produced by {@link OpenDSLParser#integer}.
     *
     * @param ctx the parse tree
     */
    void enterInteger(OpenDSLParser.IntegerContext ctx);
    /**
     * Exit a parse tree produced by {@link OpenDSLParser#integer}.
     *
     * @param ctx the parse tree
     */
    void exitInteger(OpenDSLParser.IntegerContext ctx);
}
