package com.velralor.odsl.grammar;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * This interface defines a complete generic visitor for a parse tree produced
 * by {@link OpenDSLParser}.
 *
 * @param <T> The return type of the visit operation. Use {@link Void} for
 * operations with no return type.
 */
public interface OpenDSLVisitor<T> extends ParseTreeVisitor<T> {
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#start}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitStart(OpenDSLParser.StartContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#foldingrange}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitFoldingrange(OpenDSLParser.FoldingrangeContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#statement}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitStatement(OpenDSLParser.StatementContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#assign}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAssign(OpenDSLParser.AssignContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#assignee}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAssignee(OpenDSLParser.AssigneeContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#dynamicname}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitDynamicname(OpenDSLParser.DynamicnameContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#importscript}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitImportscript(OpenDSLParser.ImportscriptContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#print}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPrint(OpenDSLParser.PrintContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#log}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitLog(OpenDSLParser.LogContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#logout}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitLogout(OpenDSLParser.LogoutContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#set}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitSet(OpenDSLParser.SetContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#run}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitRun(OpenDSLParser.RunContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#trigger}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTrigger(OpenDSLParser.TriggerContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#save}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitSave(OpenDSLParser.SaveContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#waitcmd}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitWaitcmd(OpenDSLParser.WaitcmdContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#tagstmt}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTagstmt(OpenDSLParser.TagstmtContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#delete}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitDelete(OpenDSLParser.DeleteContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#deleteBulk}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitDeleteBulk(OpenDSLParser.DeleteBulkContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#updateBulk}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitUpdateBulk(OpenDSLParser.UpdateBulkContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#updateOperator}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitUpdateOperator(OpenDSLParser.UpdateOperatorContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#updateOperatorParam}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitUpdateOperatorParam(OpenDSLParser.UpdateOperatorParamContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#pipelineOperator}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPipelineOperator(OpenDSLParser.PipelineOperatorContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#rename}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitRename(OpenDSLParser.RenameContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#send}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitSend(OpenDSLParser.SendContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#sendmail}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitSendmail(OpenDSLParser.SendmailContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#publish}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPublish(OpenDSLParser.PublishContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#returnstmt}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitReturnstmt(OpenDSLParser.ReturnstmtContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#comment}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitComment(OpenDSLParser.CommentContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#errors}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitErrors(OpenDSLParser.ErrorsContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#throwerror}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitThrowerror(OpenDSLParser.ThrowerrorContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#use}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitUse(OpenDSLParser.UseContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#sudo}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitSudo(OpenDSLParser.SudoContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#varname}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitVarname(OpenDSLParser.VarnameContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#publicvar}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPublicvar(OpenDSLParser.PublicvarContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#nl}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitNl(OpenDSLParser.NlContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#qualityCheck}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitQualityCheck(OpenDSLParser.QualityCheckContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#qualityCheckWithChecks}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitQualityCheckWithChecks(OpenDSLParser.QualityCheckWithChecksContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#qualityCheckProfile}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitQualityCheckProfile(OpenDSLParser.QualityCheckProfileContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#qualityCheckProfileParams}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitQualityCheckProfileParams(OpenDSLParser.QualityCheckProfileParamsContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#createIndex}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitCreateIndex(OpenDSLParser.CreateIndexContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#indexoptions}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitIndexoptions(OpenDSLParser.IndexoptionsContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#indexttl}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitIndexttl(OpenDSLParser.IndexttlContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#indexpartial}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitIndexpartial(OpenDSLParser.IndexpartialContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#indexfield}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitIndexfield(OpenDSLParser.IndexfieldContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#indexcollation}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitIndexcollation(OpenDSLParser.IndexcollationContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#indexcollationitem}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitIndexcollationitem(OpenDSLParser.IndexcollationitemContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#aggregationPipeline}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAggregationPipeline(OpenDSLParser.AggregationPipelineContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#pipelineItem}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPipelineItem(OpenDSLParser.PipelineItemContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#aggregationOptions}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAggregationOptions(OpenDSLParser.AggregationOptionsContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#pipelineAddFields}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPipelineAddFields(OpenDSLParser.PipelineAddFieldsContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#pipelineBucket}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPipelineBucket(OpenDSLParser.PipelineBucketContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#pipelineBucketauto}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPipelineBucketauto(OpenDSLParser.PipelineBucketautoContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#pipelineCount}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPipelineCount(OpenDSLParser.PipelineCountContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#pipelineDocuments}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPipelineDocuments(OpenDSLParser.PipelineDocumentsContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#pipelineFacet}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPipelineFacet(OpenDSLParser.PipelineFacetContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#pipelineGeoNear}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPipelineGeoNear(OpenDSLParser.PipelineGeoNearContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#pipelineGraphLookup}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPipelineGraphLookup(OpenDSLParser.PipelineGraphLookupContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#pipelineGroup}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPipelineGroup(OpenDSLParser.PipelineGroupContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#pipelineLimit}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPipelineLimit(OpenDSLParser.PipelineLimitContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#pipelineLookup}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPipelineLookup(OpenDSLParser.PipelineLookupContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#pipelineMatch}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPipelineMatch(OpenDSLParser.PipelineMatchContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#pipelineMerge}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPipelineMerge(OpenDSLParser.PipelineMergeContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#pipelineOut}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPipelineOut(OpenDSLParser.PipelineOutContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#pipelineProject}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPipelineProject(OpenDSLParser.PipelineProjectContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#pipelineRedact}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPipelineRedact(OpenDSLParser.PipelineRedactContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#pipelineReplaceRoot}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPipelineReplaceRoot(OpenDSLParser.PipelineReplaceRootContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#pipelineReplaceWith}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPipelineReplaceWith(OpenDSLParser.PipelineReplaceWithContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#pipelineSample}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPipelineSample(OpenDSLParser.PipelineSampleContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#pipelineSkip}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPipelineSkip(OpenDSLParser.PipelineSkipContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#pipelineSort}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPipelineSort(OpenDSLParser.PipelineSortContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#pipelineSortByCount}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPipelineSortByCount(OpenDSLParser.PipelineSortByCountContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#pipelineUnwind}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPipelineUnwind(OpenDSLParser.PipelineUnwindContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#sortItem}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitSortItem(OpenDSLParser.SortItemContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#bucketOutput}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitBucketOutput(OpenDSLParser.BucketOutputContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#granularity}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitGranularity(OpenDSLParser.GranularityContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#addField}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAddField(OpenDSLParser.AddFieldContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#pprojectField}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPprojectField(OpenDSLParser.PprojectFieldContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#jsonObject}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitJsonObject(OpenDSLParser.JsonObjectContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#jsonElement}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitJsonElement(OpenDSLParser.JsonElementContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#groupAssign}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitGroupAssign(OpenDSLParser.GroupAssignContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#facetItem}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitFacetItem(OpenDSLParser.FacetItemContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#workflow}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitWorkflow(OpenDSLParser.WorkflowContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#workflowStart}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitWorkflowStart(OpenDSLParser.WorkflowStartContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#workflowBody}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitWorkflowBody(OpenDSLParser.WorkflowBodyContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#workflowEvent}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitWorkflowEvent(OpenDSLParser.WorkflowEventContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#workflowAction}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitWorkflowAction(OpenDSLParser.WorkflowActionContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#workflowGateway}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitWorkflowGateway(OpenDSLParser.WorkflowGatewayContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#workflowWorkflow}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitWorkflowWorkflow(OpenDSLParser.WorkflowWorkflowContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#workflowTransition}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitWorkflowTransition(OpenDSLParser.WorkflowTransitionContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#phase}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPhase(OpenDSLParser.PhaseContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#reschedule}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitReschedule(OpenDSLParser.RescheduleContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#fail}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitFail(OpenDSLParser.FailContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#abort}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAbort(OpenDSLParser.AbortContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#action}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAction(OpenDSLParser.ActionContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#actionInput}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitActionInput(OpenDSLParser.ActionInputContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#actionOutput}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitActionOutput(OpenDSLParser.ActionOutputContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#actionExit}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitActionExit(OpenDSLParser.ActionExitContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#declaredType}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitDeclaredType(OpenDSLParser.DeclaredTypeContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#typeDeclaration}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTypeDeclaration(OpenDSLParser.TypeDeclarationContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#typeDefinition}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTypeDefinition(OpenDSLParser.TypeDefinitionContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#typeExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTypeExpression(OpenDSLParser.TypeExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#typeMethod}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTypeMethod(OpenDSLParser.TypeMethodContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#typeMethodParams}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTypeMethodParams(OpenDSLParser.TypeMethodParamsContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#typeSmartData}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTypeSmartData(OpenDSLParser.TypeSmartDataContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#typeProperty}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTypeProperty(OpenDSLParser.TypePropertyContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#typeConstraint}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTypeConstraint(OpenDSLParser.TypeConstraintContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#typeEditor}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTypeEditor(OpenDSLParser.TypeEditorContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#objectDeclaration}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitObjectDeclaration(OpenDSLParser.ObjectDeclarationContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#objectDefinition}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitObjectDefinition(OpenDSLParser.ObjectDefinitionContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#mlVarname}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitMlVarname(OpenDSLParser.MlVarnameContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#typeBucket}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTypeBucket(OpenDSLParser.TypeBucketContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#errorText}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitErrorText(OpenDSLParser.ErrorTextContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#link}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitLink(OpenDSLParser.LinkContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#linkType}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitLinkType(OpenDSLParser.LinkTypeContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#find}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitFind(OpenDSLParser.FindContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#project}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitProject(OpenDSLParser.ProjectContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#projectField}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitProjectField(OpenDSLParser.ProjectFieldContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#aggregate}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAggregate(OpenDSLParser.AggregateContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#extractor}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitExtractor(OpenDSLParser.ExtractorContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#extract}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitExtract(OpenDSLParser.ExtractContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#extractFill}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitExtractFill(OpenDSLParser.ExtractFillContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#extractParam}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitExtractParam(OpenDSLParser.ExtractParamContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#extractSelect}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitExtractSelect(OpenDSLParser.ExtractSelectContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#extractCheck}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitExtractCheck(OpenDSLParser.ExtractCheckContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#extractClick}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitExtractClick(OpenDSLParser.ExtractClickContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#transformer}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTransformer(OpenDSLParser.TransformerContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#transformOptions}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTransformOptions(OpenDSLParser.TransformOptionsContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#transform}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTransform(OpenDSLParser.TransformContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#transformClear}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTransformClear(OpenDSLParser.TransformClearContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#transformCreate}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTransformCreate(OpenDSLParser.TransformCreateContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#transformUnique}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTransformUnique(OpenDSLParser.TransformUniqueContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#transformIgnore}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTransformIgnore(OpenDSLParser.TransformIgnoreContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#transformIf}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTransformIf(OpenDSLParser.TransformIfContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#transformFor}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTransformFor(OpenDSLParser.TransformForContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#reportstmt}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitReportstmt(OpenDSLParser.ReportstmtContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#control}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitControl(OpenDSLParser.ControlContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#ifstmt}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitIfstmt(OpenDSLParser.IfstmtContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#singleLineIfStatement}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitSingleLineIfStatement(OpenDSLParser.SingleLineIfStatementContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#singleLineIfExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitSingleLineIfExpression(OpenDSLParser.SingleLineIfExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#forstmt}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitForstmt(OpenDSLParser.ForstmtContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#foreach}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitForeach(OpenDSLParser.ForeachContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#whilestmt}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitWhilestmt(OpenDSLParser.WhilestmtContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#function}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitFunction(OpenDSLParser.FunctionContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#functionbody}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitFunctionbody(OpenDSLParser.FunctionbodyContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#functioncall}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitFunctioncall(OpenDSLParser.FunctioncallContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#functionparam}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitFunctionparam(OpenDSLParser.FunctionparamContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#activevar}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitActivevar(OpenDSLParser.ActivevarContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#avservice}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAvservice(OpenDSLParser.AvserviceContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#version}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitVersion(OpenDSLParser.VersionContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#id}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitId(OpenDSLParser.IdContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#property}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitProperty(OpenDSLParser.PropertyContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#method}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitMethod(OpenDSLParser.MethodContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#methodbody}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitMethodbody(OpenDSLParser.MethodbodyContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#array}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitArray(OpenDSLParser.ArrayContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#arrayindex}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitArrayindex(OpenDSLParser.ArrayindexContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#arraycondition}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitArraycondition(OpenDSLParser.ArrayconditionContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#variable}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitVariable(OpenDSLParser.VariableContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#scalarvar}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitScalarvar(OpenDSLParser.ScalarvarContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#tf}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTf(OpenDSLParser.TfContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#number}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitNumber(OpenDSLParser.NumberContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#string}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitString(OpenDSLParser.StringContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#dateexpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitDateexpression(OpenDSLParser.DateexpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#rowexpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitRowexpression(OpenDSLParser.RowexpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#arrayexpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitArrayexpression(OpenDSLParser.ArrayexpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#arrayinitialiser}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitArrayinitialiser(OpenDSLParser.ArrayinitialiserContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#unevaluatedExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitUnevaluatedExpression(OpenDSLParser.UnevaluatedExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#conditionalExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitConditionalExpression(OpenDSLParser.ConditionalExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#singularExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitSingularExpression(OpenDSLParser.SingularExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#exponentExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitExponentExpression(OpenDSLParser.ExponentExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#multiplyExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitMultiplyExpression(OpenDSLParser.MultiplyExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#addingExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAddingExpression(OpenDSLParser.AddingExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#relationalExpression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitRelationalExpression(OpenDSLParser.RelationalExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#expression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitExpression(OpenDSLParser.ExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#condition}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitCondition(OpenDSLParser.ConditionContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#expressionOrCondition}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitExpressionOrCondition(OpenDSLParser.ExpressionOrConditionContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#date}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitDate(OpenDSLParser.DateContext ctx);
	/**
	 * Visit a parse tree produced by {@link OpenDSLParser#integer}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitInteger(OpenDSLParser.IntegerContext ctx);
}
